/*
 * Opens a session by loading stored OAuth values, deriving settings and logging in either at once
 * or lazily on the first statement that needs it, and then serves both outside handlers (property
 * lookups and raw requests through query) and SQL text through execute. execute parses and binds a
 * statement and hands it to run, which takes an operation from the table's script or from the
 * statement kind, rebuilds statements whose script takes a Table input, and dispatches to a
 * reader, a writer or a system-table builder. Table and column lists are cached on the connection
 * until clearMetadataCache is called. Each write leaves its row count and generated keys for
 * getUpdateCount and getGeneratedKeys until the next execute. commit marks the session logged in
 * and saves the login's values to the file that loadSettings reads back under the _persist_ prefix
 * on the next open.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A connection of the engine to the Bullhorn CRM REST API: its properties (the given ones, the
 * settings derived from them and the values stored at login), the table and column lists read from
 * the API, and the statements run on it. Each statement runs the operation its table's script
 * names (the system tables and built-in views have scripts in BullhornCrmMetadata), else the
 * operation of its kind.
 */
public class Connection2 implements ConnectionContext, SchemaProvider {
    /**
     * Both arrays are indexed by the ordinal of the statement's operation, so entry i of each must
     * describe the same statement kind: METHODS holds the method a script may name an operation
     * for, and OPERATIONS holds the fallback operation.
     */
    private static final String[] METHODS = { "GET", "POST", "MERGE", "DELETE", "GETDELETED" };
    private static final String[] OPERATIONS = { "bullhorncrmadoSelect", "bullhorncrmadoInsert", "bullhorncrmadoUpdate", "bullhorncrmadoDelete",
            "bullhorncrmadoGetDeleted" };

    private final AttributeSet properties;
    private ConnectionSettings settings;
    private DefaultConnectorContext context;
    private final LoginSettings loginSettings = new LoginSettings();
    private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    /**
     * Null until the first getTables call fills it; clearMetadataCache sets it back to null.
     */
    private EntityDef[] tables;
    /**
     * Keyed by the lowercased table name, so "Orders" and "ORDERS" share one entry.
     */
    private final Hashtable<String, FieldLookup> columns = new Hashtable<String, FieldLookup>();
    private boolean loggedIn;
    /**
     * Stays -1 until a write sets it; execute resets it before each statement, so a query reports
     * -1.
     */
    private int updateCount = -1;
    private QueryResult generatedKeys;

    public Connection2(AttributeSet properties) {
        this.properties = properties;
    }

    /**
     * Reads the values saved in OAuthSettingsLocation (as _persist_ values), checks the settings
     * and logs in. With AuthScheme=OAuth, a given OAuthAccessToken (the session's token, as
     * GetOAuthAccessToken answers it) is used as it is, with the RestURL it needs, unless a
     * verifier or a refresh (InitiateOAuth with a refresh token) gets new tokens; with no token at
     * all the login waits for the first statement that needs it, so that the OAuth procedures
     * can run first.
     */
    public void open() throws QueryException {
        loadSettings();
        // A missing AuthScheme counts as OAuth and a missing InitiateOAuth counts as OFF; a
        // refresh needs InitiateOAuth set to something other than OFF plus a refresh token, either
        // given or read back from the settings file.
        boolean oauth = StringUtils.equalsIgnoreCase(StringUtils.defaultIfEmpty(properties.get("authscheme"), "OAuth"), "OAuth");
        boolean refresh = !StringUtils.equalsIgnoreCase(StringUtils.defaultIfEmpty(properties.get("initiateoauth"), "OFF"), "OFF")
                && !StringUtils.isNullOrEmpty(StringUtils.coalesce(properties.get("oauthrefreshtoken"), properties.get("_persist_oauthrefreshtoken")));
        boolean verifier = !StringUtils.isNullOrEmpty(properties.get("oauthverifier"));
        // A given access token counts as logged in only under OAuth with no verifier and no
        // pending refresh, since either of those leads to login below instead.
        loggedIn = oauth && !verifier && !refresh && !StringUtils.isNullOrEmpty(properties.get("oauthaccesstoken"));
        settings = new OAuthConnectionSettings(!loggedIn);
        // The values the settings object derives are copied back into properties, so later
        // getProperty calls see them.
        StringUtils.copy(settings.apply(properties), properties, true);
        if (properties.has("IncludeCustomFields")) {
            properties.set("__IncludeCustomObjects", properties.get("IncludeCustomFields"));
        }
        // The context has to exist before login, because login authorizes through it.
        context = new DefaultConnectorContext(this);
        // Non-OAuth schemes, a verifier or a refresh log in now, and OAuth with a token is already
        // logged in. OAuth with none of these waits for run, which lets a call to a procedure that
        // needs no session go first.
        if (!loggedIn && (verifier || refresh || !oauth)) {
            login();
        }
    }

    private void login() throws QueryException {
        new OAuthPasswordAuthenticator().authorize(context);
    }

    /** The file of OAuthSettingsLocation when InitiateOAuth is not OFF, else null. */
    private java.nio.file.Path settingsFile() {
        String location = properties.get("OAuthSettingsLocation");
        // No InitiateOAuth, InitiateOAuth set to OFF, or an empty location turns off both reading
        // and saving OAuth values.
        if (StringUtils.equalsIgnoreCase(StringUtils.defaultIfEmpty(properties.get("InitiateOAuth"), "OFF"), "OFF") || StringUtils.isNullOrEmpty(location)) {
            return null;
        }
        // "%APPDATA%\app\oauth.txt" becomes the user's home directory followed by
        // "/app/oauth.txt".
        return java.nio.file.Paths.get(location.replace("%APPDATA%", System.getProperty("user.home")).replace('\\', '/'));
    }

    private void loadSettings() throws QueryException {
        java.nio.file.Path file = settingsFile();
        // A missing file is not an error, because nothing is stored before the first commit
        // creates it.
        if (file != null && java.nio.file.Files.exists(file)) {
            java.util.Properties saved = new java.util.Properties();
            try (java.io.Reader reader = java.nio.file.Files.newBufferedReader(file)) {
                saved.load(reader);
            } catch (java.io.IOException e) {
                throw new QueryException("The OAuth settings cannot be read from " + file + ": " + e.getMessage(), 0, ErrorCategory.OAUTH, e);
            }
            for (String name : saved.stringPropertyNames()) {
                // The _persist_ prefix keeps stored values apart from given properties; commit
                // saves names lowercased, so they come back as names such as _persist_resturl,
                // which getRestUrl and open look up.
                properties.set("_persist_" + name, saved.getProperty(name));
            }
        }
    }

    public void close() {
    }

    public AttributeSet getProperties() {
        return properties;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    DefaultConnectorContext getContext() {
        return context;
    }

    LoginSettings getLoginSettings() {
        return loginSettings;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public int getIntProperty(String name, int defaultValue) {
        return StringUtils.toInt(properties.get(name), defaultValue);
    }

    @Override
    public String getString(String name) {
        return properties.get(name);
    }

    @Override
    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtils.toBoolean(properties.get(name), defaultValue);
    }

    @Override
    public boolean getBooleanProperty(String name, boolean defaultValue) {
        return getBoolean(name, defaultValue);
    }

    public String getCatalog() {
        return "BullhornCRM";
    }

    public String getSchema() {
        return "BullhornCRM";
    }

    /** The REST URL of the session (stored at login, or given), ending in '/'. */
    public String getRestUrl() {
        // A given RestURL wins over the stored one; null stays null, and "rest/abc" becomes
        // "rest/abc/" so that callers can append paths such as "ping".
        String url = StringUtils.coalesce(properties.get("resturl"), properties.get("_persist_resturl"));
        return url == null || url.endsWith("/") ? url : url + "/";
    }

    // Requests of handlers outside a statement: the OpSettings attribute describes the request.

    public DataRecord createParams() {
        return new DataRecord();
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public DataRecord[] query(ExecutionContext executionContext, DataRecord parameters) throws QueryException {
        // The request is described by the OpSettings attribute, so setAttribute("OpSettings", ...)
        // has to come before this call, and the value set last is the one used.
        return new RestUtility(this, executionContext, parameters, (OperationSettings) attributes.get("OpSettings")).execute();
    }

    /** The tables and views: the ones BullhornViewGenerator lists and the built-in views of BullhornCrmMetadata. */
    public EntityList getTables(String catalog, String schema, String table, boolean cached) throws QueryException {
        // Passing false for cached forces a fresh read even when a list is held, and the new list
        // replaces the cached one.
        if (tables == null || !cached) {
            RequestContext rows = new RequestContext();
            new BullhornViewGenerator().execute(new RequestArgs(this, rows));
            List<EntityDef> list = new ArrayList<EntityDef>();
            for (DataRecord row : rows.getRows()) {
                list.add(new EntityDef(row.get("TableName"), StringUtils.defaultIfEmpty(row.get("TableType"), "TABLE"), row));
            }
            for (String[] view : BullhornCrmMetadata.getBullhornCrm().getViewDefinitions()) {
                AttributeSet props = new AttributeSet();
                // view[0] is the table type and the rest are name/value pairs; {"VIEW", "title",
                // "Deleted", "k", "v"} gives a VIEW named Deleted with properties title and k. The
                // i + 1 bound skips a trailing name that has no value.
                for (int i = 1; i + 1 < view.length; i += 2) {
                    props.set(view[i], view[i + 1]);
                }
                list.add(new EntityDef(props.get("title"), view[0], props));
            }
            tables = list.toArray(new EntityDef[0]);
        }
        List<EntityDef> found = new ArrayList<EntityDef>();
        for (EntityDef def : tables) {
            // A null table name returns every table; otherwise names match ignoring case.
            if (table == null || def.getName().equalsIgnoreCase(table)) {
                found.add(def);
            }
        }
        return new EntityList(found.toArray(new EntityDef[0]));
    }

    /** The columns of a table: a built-in view's from its script, an entity's from BullhornCrmMetaTable. */
    @Override
    public FieldLookup getColumns(String table) throws QueryException {
        FieldLookup lookup = columns.get(table.toLowerCase());
        if (lookup == null) {
            EntityDef def = FilterHelper.getEntity(this, table, true);
            // Only definitions carrying an other:endpoint attribute look for a script, named by
            // the uppercased table name plus .RSD; the rest take their columns from a meta table
            // loaded for that entity.
            ScriptInfo script = def.getAttribute("other:endpoint") == null ? null : ScriptInfo.forName(def.getName().toUpperCase() + ".RSD");
            FieldDef[] fields;
            if (script != null) {
                List<FieldDef> list = new ArrayList<FieldDef>();
                for (AttributeSet attr : script.getColumns()) {
                    list.add(ScriptInfo.toFieldDef(attr, def.getName()));
                }
                fields = list.toArray(new FieldDef[0]);
            } else {
                BullhornCrmMetaTable metaTable = new BullhornCrmMetaTable();
                // The meta table is given the connection and table name before it loads, and its
                // columns are read only after loadColumns.
                metaTable.init(this, def.getName());
                metaTable.loadColumns();
                fields = metaTable.getColumns();
            }
            // Each field from either source gets this connection's catalog and schema before the
            // lookup is cached.
            for (FieldDef field : fields) {
                field.setProperty("BaseCatalogName", getCatalog());
                field.setProperty("BaseSchemaName", getSchema());
            }
            lookup = new FieldLookup(fields);
            columns.put(table.toLowerCase(), lookup);
        }
        return lookup;
    }

    /** Forgets the table and column lists, so that they are read again. */
    public void clearMetadataCache() {
        tables = null;
        columns.clear();
    }

    /** Runs one statement: the rows of a query or procedure, or null for a write (see getUpdateCount). */
    public QueryResult execute(String sql, Object[] parameters) throws QueryException {
        // Resetting here keeps a query that runs after a write from reporting that write's count
        // or keys.
        updateCount = -1;
        generatedKeys = null;
        SqlSource source = SqlSource.parse(sql);
        // A null parameter array binds as an empty one.
        source.bind(parameters == null ? new Object[0] : parameters);
        return run(source);
    }

    QueryResult run(SqlSource source) throws QueryException {
        SelectItem statement = source.getStatement();
        // Login happens lazily: only a CallStatement to a procedure that ScriptOperations says
        // needs no session may run without one, which is how the OAuth procedures can obtain
        // tokens before any login.
        if (!loggedIn && !(statement instanceof CallStatement && !ScriptOperations.needsSession(((CallStatement) statement).getProcedureName()))) {
            login();
        }
        if (statement instanceof CallStatement) {
            return ScriptOperations.call(this, (CallStatement) statement);
        }
        String table = statement.getTableName();
        // The two procedure system tables are built in memory and filtered by SqlQueryBase.select
        // without any script lookup.
        if (table.equalsIgnoreCase("sys_procedures")) {
            return SqlQueryBase.select((SelectStatement) statement, SystemTables.procedureFields(), SystemTables.procedureRows(this));
        }
        if (table.equalsIgnoreCase("sys_procedureparameters")) {
            return SqlQueryBase.select((SelectStatement) statement, SystemTables.parameterFields(), SystemTables.parameterRows(this));
        }
        int kind = statement.getOperation().ordinal();
        ScriptInfo script = ScriptInfo.forName(table + ".RSD");
        String op = script == null ? null : script.getOperation(METHODS[kind]);
        // An operation the script names for this method takes precedence over the fallback from
        // OPERATIONS.
        if (op == null) {
            op = OPERATIONS[kind];
        } else if (script.getInputs().stream().anyMatch(input -> "Table".equals(input.get("name")))) {
            source = new SqlSource(retarget(statement));
            statement = source.getStatement();
        }
        switch (op) {
        case "bullhorncrmadoSelect":
        case "bullhorncrmadoGetDeleted":
            return new EntityCriteriaCollector().execute(this, source);
        case "bullhorncrmadoInsert":
        case "bullhorncrmadoUpdate":
        case "bullhorncrmadoDelete":
            // Writes return null; the row count and keys are read afterwards through
            // getUpdateCount and getGeneratedKeys.
            write(statement);
            return null;
        case "bullhorncrmadoSysTables":
            return SqlQueryBase.select((SelectStatement) statement, SystemTables.tableFields(script), SystemTables.tableRows(this));
        case "bullhorncrmadoSysTableColumns":
            return SqlQueryBase.select((SelectStatement) statement, SystemTables.columnFields(script),
                    SystemTables.columnRows(this, FilterHelper.getAttribute(statement.getWhere(), "TableName")));
        case "bullhorncrmadoTestConnection":
            // Only the completion of fetch is needed here; the result is a single row holding
            // Success = true.
            new RequestContext().fetch(this, pingRequest());
            MemoryResult connected = new MemoryResult(new FieldDef[] { new FieldDef("Success", "boolean") });
            connected.addRow(new Object[] { true });
            return connected;
        case "coreListIndexes":
            return SqlQueryBase.select((SelectStatement) statement, SystemTables.indexFields(script),
                    SystemTables.indexRows(this, FilterHelper.getAttribute(statement.getWhere(), "TableName")));
        default:
            // A script operation that none of the cases above handles ends here.
            throw new QueryException("The operation " + op + " is not supported.", 0, ErrorCategory.SQL, null);
        }
    }

    private AttributeSet pingRequest() {
        AttributeSet ping = new AttributeSet();
        // All connection properties are copied into the request before its url is set to the ping
        // path.
        StringUtils.copy(properties, ping, true);
        ping.set("url", getRestUrl() + "ping");
        return ping;
    }

    /** The statement on the table its Table input names (sys_data), without that input. */
    private static SelectItem retarget(SelectItem statement) throws QueryException {
        String table = null;
        ObjectList<TableColumn> columns = new ObjectList<TableColumn>();
        // For INSERT the Table value comes from the column of that name, which is left out of the
        // inserted columns; for other kinds it comes from the WHERE clause.
        if (statement instanceof InsertStatement) {
            for (TableColumn column : ((InsertStatement) statement).getColumns()) {
                if (column.getName().equalsIgnoreCase("Table")) {
                    table = FilterHelper.valueText(column.getExpression());
                } else {
                    columns.add(column);
                }
            }
        } else {
            table = FilterHelper.getAttribute(statement.getWhere(), "Table");
        }
        // Either source may give no value, and then the statement cannot be rebuilt.
        if (StringUtils.isNullOrEmpty(table)) {
            throw new QueryException("The input Table is required.", 0, ErrorCategory.SQL, null);
        }
        TableRef ref = new TableRef(table, null);
        // INSERT ignores where, but it is worked out before the switch for the other kinds.
        FilterNode where = withoutTable(statement.getWhere());
        switch (statement.getOperation()) {
        case INSERT:
            return new InsertStatement(ref, columns);
        case UPDATE:
            return new UpdateStatement(ref, ((UpdateStatement) statement).getColumns(), where);
        case DELETE:
            return new DeleteStatement(ref, where);
        default:
            SelectStatement select = (SelectStatement) statement;
            // The new select keeps the original operation, so a GetDeleted statement stays one,
            // and it takes over the columns, ordering, limit and offset.
            SelectStatement run = new SelectStatement(null, select.getOperation());
            run.setFrom(ref);
            run.setColumns(select.getColumns());
            run.setOrderBy(select.getOrderBy());
            run.setLimit(select.getLimit());
            run.setOffset(select.getOffset());
            run.setWhere(where);
            return run;
        }
    }

    /** The WHERE without its Table = value condition (under ANDs). */
    private static FilterNode withoutTable(FilterNode where) {
        if (where instanceof CompoundCondition && ((CompoundCondition) where).getOperator() == LogicalOperator.And) {
            FilterNode left = withoutTable(((CompoundCondition) where).getLeft());
            FilterNode right = withoutTable(((CompoundCondition) where).getRight());
            // (Table = 'Notes' AND Id = 5) becomes Id = 5, and a WHERE that is only Table =
            // 'Notes' becomes null; nodes other than AND are kept or dropped whole.
            return left == null ? right : right == null ? left : new CompoundCondition(left, LogicalOperator.And, right);
        }
        return FilterHelper.getAttribute(where, "Table") != null ? null : where;
    }

    private void write(SelectItem statement) throws QueryException {
        EntityHelper handler = new EntityHelper();
        // The handler is prepared with the statement, initialized, checked for the statement kind
        // and configured before update runs, so an unsupported kind fails before configureQuery.
        handler.prepareWith(new QueryInfo(this, statement.getTableName(), statement));
        handler.initialize();
        if (!handler.isValidStatementType(statement.getOperation())) {
            throw new QueryException("The " + statement.getOperation() + " statement is not supported on the table " + statement.getTableName() + ".",
                    0, ErrorCategory.SQL, null);
        }
        handler.configureQuery();
        updateCount = handler.update();
        generatedKeys = handler.getGeneratedKeys();
    }

    /** Takes the values a login stored as the session's, and saves them to OAuthSettingsLocation (when InitiateOAuth is not OFF). */
    void commit(AttributeSet stored) throws QueryException {
        // The session counts as logged in even when no file is set, so run does not log in again.
        loggedIn = true;
        java.nio.file.Path file = settingsFile();
        if (file == null) {
            return;
        }
        java.util.Properties saved = new java.util.Properties();
        // Null values are skipped because Properties, being a Hashtable, rejects them; names are
        // lowercased so that loadSettings brings them back under lowercase _persist_ names.
        for (String name : stored.names()) {
            if (stored.get(name) != null) {
                saved.setProperty(name.toLowerCase(), stored.get(name));
            }
        }
        try {
            // Missing directories are created first, and an existing file is truncated and
            // overwritten by newBufferedWriter.
            if (file.getParent() != null) {
                java.nio.file.Files.createDirectories(file.getParent());
            }
            try (java.io.Writer writer = java.nio.file.Files.newBufferedWriter(file)) {
                saved.store(writer, "OAuth settings");
            }
        } catch (java.io.IOException e) {
            throw new QueryException("The OAuth settings cannot be saved to " + file + ": " + e.getMessage(), 0, ErrorCategory.OAUTH, e);
        }
    }

    /** The number of rows the last write changed, or -1. */
    public int getUpdateCount() {
        return updateCount;
    }

    /** The keys of the rows the last INSERT created, or null. */
    public QueryResult getGeneratedKeys() {
        return generatedKeys;
    }
}
