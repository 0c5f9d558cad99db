package SellaRex;

import java.sql.Types;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Runs one statement on a table of a REST data source. The engine calls initialize(),
 * prepareWith(...), isValidStatementType(...) and configureQuery(), then select(...) for a SELECT
 * or update() for a write. Subclasses set the query builder, the entity and the request bodies.
 */
public abstract class RestQueryHandler {
    protected ResponseParser responseParser;
    protected BaseQueryBuilder queryBuilder;
    protected ExecutionContext executionContext;
    protected Connection2 config;
    protected Connection2 connector;
    protected AttributeSet properties;
    protected String[] errorCodePaths;
    protected String[] errorMessagePaths;
    protected String restUrl;
    protected String tableName;
    protected String path = "json";
    protected String url;
    protected String requestMethod;
    protected EntityDef entity;
    protected SelectItem statement;
    protected FieldLookup columns;
    protected final Hashtable<String, String> outputMap = new Hashtable<String, String>();
    private SqlSource query;
    private boolean complete = true;
    private QueryResult generatedKeys;

    public abstract void initialize() throws QueryException;

    public void prepareWith(QueryInfo info) throws QueryException {
        config = connector = info.connection;
        properties = new AttributeSet();
        StringUtils.copy(config.getProperties(), properties, true);
        tableName = info.tableName;
        statement = info.statement;
        if (statement != null) {
            query = new SqlSource(statement);
            columns = config.getColumns(tableName);
        }
    }

    public void configureQuery() throws QueryException {
        queryBuilder.setFieldLookup(columns);
        queryBuilder.setStatement(statement);
        applyFilters();
    }

    public abstract boolean isValidStatementType(Operation operation);

    public abstract String buildFieldPayload(Object values, String entityName) throws QueryException;

    protected void applyFilters() {
    }

    /** Maps the output columns of a write on an association; answers the associated column. */
    protected String processAssociations() {
        return "";
    }

    /** Whether the last select's rows are records (false: already the answer, such as a count). */
    public boolean isComplete() {
        return complete;
    }

    /** Whether rows the data source returns still need the WHERE applied (SelectFilter is registered and the builder left conditions). */
    public boolean needsSelectFilter() {
        return !queryBuilder.isWhereHandled() && executionContext != null && executionContext.isRegistered(SelectFilter.class, FilterRegistry.Scope.SELECT);
    }

    /**
     * The condition the rows still need: the conditions the builder left pending when they all
     * stand under ANDs of the WHERE, else the whole WHERE.
     */
    public FilterNode getSelectCondition() {
        FilterNode where = statement.getWhere();
        List<FilterNode> conjuncts = new ArrayList<FilterNode>();
        collectConjuncts(where, conjuncts);
        FilterNode condition = null;
        for (UnresolvedClause pending : queryBuilder.getPendingFilters()) {
            if (!conjuncts.contains(pending.getNode())) {
                return where;
            }
            condition = condition == null ? pending.getNode() : new CompoundCondition(condition, LogicalOperator.And, pending.getNode());
        }
        return condition == null ? where : condition;
    }

    private static void collectConjuncts(FilterNode node, List<FilterNode> conjuncts) {
        conjuncts.add(node);
        if (node instanceof CompoundCondition && ((CompoundCondition) node).getOperator() == LogicalOperator.And) {
            collectConjuncts(((CompoundCondition) node).getLeft(), conjuncts);
            collectConjuncts(((CompoundCondition) node).getRight(), conjuncts);
        }
    }

    /** The columns select() returns values for. */
    public FieldDef[] getColumns() {
        return columns.getFields();
    }

    public BaseQueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    /**
     * Fetches the rows of the SELECT, page by page. With a limit (the number of rows wanted from
     * the first, or -1), paging stops once that many rows are there. When the rows are not
     * records (isComplete false), the one row holds the pushed COUNT.
     */
    public List<Object[]> select(int limit) throws QueryException {
        queryBuilder.initialize();
        JsonPagedRequest request = new JsonPagedRequest();
        request.init(this, queryBuilder);
        request.configure(new RequestContext());
        complete = request.isComplete();
        List<Object[]> rows = new ArrayList<Object[]>();
        String token = null;
        do {
            request.pageToken = token;
            request.requestCount = 0;
            buildPage(request, StringUtils.toInt(token, 0), limit < 0 ? request.fetchSize : Math.max(1, Math.min(request.fetchSize, limit - rows.size())));
            for (FieldDef field : columns.getFields()) {
                request.mapColumn(field);
            }
            JsonRecordParser parser = send(request.url, request.method, request.requestParams.get("postdata"), request.repeatElement,
                    request.requestParams.get("subrepeatelement"));
            request.requestCount++;
            PageData page = new PageData();
            for (String name : request.columnPaths.keySet()) {
                page.put(name, parser.getValue(request.columnPaths.get(name)));
            }
            if (!complete) {
                rows.add(new Object[] { parser.getValue(request.columnPaths.get(countName(queryBuilder))) });
                break;
            }
            for (Object record : parser.getRecords()) {
                rows.add(toRow((DataRecord) record, request));
            }
            request.pager.setNextPageToken(null);
            request.onPageLoaded(page);
            token = request.pager.nextPageToken;
        } while (token != null && !((CountingPager) request.pager).pagingDisabled && (limit < 0 || rows.size() < limit));
        return rows;
    }

    /** Builds the request of the page of count rows from start. */
    private static void buildPage(BaseRequest request, int start, int count) throws QueryException {
        request.queryBuilder.setPage(start, count);
        request.requestParams.clear();
        request.columnPaths.clear();
        request.queryBuilder.getQueryPath();
        request.buildRequest();
        request.rootPath = request.repeatElement;
    }

    /** The name the request maps the pushed COUNT column under. */
    private static String countName(BaseQueryBuilder builder) {
        ColumnExpression count = ((SearchQueryBuilder) builder).getCountColumn();
        return StringUtils.coalesce(count.getAlias(), count.getName());
    }

    private Object[] toRow(DataRecord record, BaseRequest request) throws QueryException {
        FieldDef[] fields = columns.getFields();
        Object[] row = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            String mirrored = StringUtils.toBoolean(fields[i].getProperty("other:mirror"), false)
                    ? FilterHelper.getAttribute(statement.getWhere(), fields[i].getName()) : null;
            String value = mirrored != null ? mirrored : record.getValue(relativePath(request.columnPaths.get(fields[i].getName()), request.repeatElement));
            row[i] = toValue(value, fields[i].getSqlType());
        }
        return row;
    }

    /** A path below the repeat element as a record's dotted name. */
    private static String relativePath(String path, String repeatElement) {
        String p = ("/" + path).replaceAll("/+", "/");
        String r = ("/" + repeatElement).replaceAll("/+", "/").replaceAll("/$", "");
        if (p.regionMatches(true, 0, r + "/", 0, r.length() + 1)) {
            p = p.substring(r.length() + 1);
        }
        return p.replaceAll("^/", "").replace('/', '.');
    }

    /** A value of a response as the Java value of a column type; dates come as epoch milliseconds or text. */
    Object toValue(String value, int sqlType) throws QueryException {
        if (value == null) {
            return null;
        }
        if ((sqlType == Types.DATE || sqlType == Types.TIMESTAMP) && value.matches("-?\\d+")) {
            Instant instant = Instant.ofEpochMilli(Long.parseLong(value));
            if (sqlType == Types.DATE) {
                return java.sql.Date.valueOf(instant.atZone(ZoneId.of(StringUtils.defaultIfEmpty(config.getProperty("ServerTimeZone"), "America/New_York"))).toLocalDate());
            }
            return new java.sql.Timestamp(instant.toEpochMilli());
        }
        return DataTypes.convert(value, sqlType);
    }

    /** Runs the INSERT, UPDATE or DELETE; answers the number of rows changed. */
    public int update() throws QueryException {
        Operation operation = statement.getOperation();
        checkWritable(operation);
        queryBuilder.initialize();
        String entityName = EntityHelper.resolveEntityName(config, entity);
        boolean association = !StringUtils.isNullOrEmpty(entity.getAttribute("other:associatedentityname"));
        String body = null;
        String method;
        if (association) {
            processAssociations();
            url = restUrl + queryBuilder.getQueryPath();
            method = operation == Operation.INSERT ? "put" : "delete";
        } else if (operation == Operation.INSERT) {
            url = restUrl + "entity/" + entityName;
            method = "put";
            body = buildFieldPayload(queryBuilder.getParameters(), entityName);
            for (FieldDef field : columns.getFields()) {
                if (field.isKey()) {
                    outputMap.put(field.getName(), "json/changedEntityId");
                }
            }
        } else if (operation == Operation.UPDATE) {
            RestPostRequest post = new RestPostRequest();
            post.init(this);
            post.buildRequest();
            url = post.url;
            method = post.httpMethod;
            body = post.params.get("postdata");
        } else {
            url = restUrl + "entity/" + entityName + "/" + StringUtils.encode(queryBuilder.getKeyValue());
            method = "delete";
        }
        JsonRecordParser response = send(url, method, body, "/json", null);
        FieldDef[] keys = new FieldDef[outputMap.size()];
        Object[] values = new Object[keys.length];
        int i = 0;
        for (String column : outputMap.keySet()) {
            keys[i] = columns.getField(column);
            String value = response.getValue("/" + outputMap.get(column));
            if (value == null && queryBuilder.getParameters().containsKey(keys[i].getName())) {
                value = queryBuilder.getParameters().get(keys[i].getName()).getValue();
            }
            values[i++] = toValue(value, keys[i - 1].getSqlType());
        }
        MemoryResult result = new MemoryResult(keys);
        result.addRow(values);
        generatedKeys = result;
        return 1;
    }

    /** The output columns of the last write (the key of an inserted record). */
    public QueryResult getGeneratedKeys() {
        return generatedKeys;
    }

    private void checkWritable(Operation operation) throws QueryException {
        String flag = operation == Operation.INSERT ? "IsInsertable" : operation == Operation.UPDATE ? "IsUpdateable" : "IsDeletable";
        if (StringUtils.equalsIgnoreCase(entity.getAttribute(flag), "false") || StringUtils.equalsIgnoreCase(entity.getAttribute("other:" + flag), "false")) {
            throw new QueryException("The " + operation + " statement is not supported on the table " + tableName + ".", 0, ErrorCategory.SQL, null);
        }
        ObjectList<TableColumn> set = statement instanceof InsertStatement ? ((InsertStatement) statement).getColumns()
                : statement instanceof UpdateStatement ? ((UpdateStatement) statement).getColumns() : new ObjectList<TableColumn>();
        for (TableColumn column : set) {
            FieldDef field = columns.getField(column.getName());
            if (field.isReadOnly() || StringUtils.equalsIgnoreCase(field.getProperty(flag), "false")) {
                throw new QueryException("The column " + field.getName() + " is read-only.", 0, ErrorCategory.SQL, null);
            }
        }
    }

    /** Sends a request of this handler and reads its answer; an error the body reports is raised. */
    JsonRecordParser send(String url, String method, String body, String repeatElement, String subRepeat) throws QueryException {
        String raw = sendRaw(url, method, body).get(ResponseField.CONTENT);
        JsonRecordParser parser = new JsonRecordParser(null);
        parser.configure(null, repeatElement + (StringUtils.isNullOrEmpty(subRepeat) ? "" : ";" + subRepeat), true);
        parser.parse(StringUtils.defaultIfEmpty(raw.trim(), "{}"));
        responseParser.check(parser.getDocument(), errorCodePaths, errorMessagePaths);
        return parser;
    }

    /** Sends a request of this handler; answers one record holding the raw response. */
    private DataRecord sendRaw(String url, String method, String body) throws QueryException {
        AttributeSet props = new AttributeSet();
        StringUtils.copy(properties, props, true);
        props.set("url", url);
        props.set("requesttype", method);
        props.set("rawresponse", "true");
        props.set("postdata", body);
        if (errorMessagePaths != null) {
            props.set("errormessagepaths", String.join(",", errorMessagePaths));
        }
        return (DataRecord) new RestCommand(config.getContext(), new ResultOptions(), props, null).execute().get(0);
    }

    // The executor members of the requests a RestRequest runs for its writes.

    public ParameterSet createParameters() {
        return new ParameterSet();
    }

    /** Sets the statement (property "query", an SqlSource) the next execute runs. */
    public void setProperty(String name, Object value) {
        if (name.equals("query")) {
            query = (SqlSource) value;
        }
    }

    /** Runs the current query's SELECT once through the request; the answer is one record holding the raw response. */
    public DataRecord[] execute(QueryRequest queryRequest, ParameterSet parameters) throws QueryException {
        SearchQueryBuilder builder = new SearchQueryBuilder(config);
        builder.setEntity(entity);
        builder.setFieldLookup(columns);
        builder.setStatement(query.getStatement());
        builder.initialize();
        BaseRequest request = (BaseRequest) queryRequest;
        request.init(this, builder);
        request.configure(new RequestContext());
        request.isComplete();
        buildPage(request, 0, request.fetchSize);
        return new DataRecord[] { sendRaw(request.url, request.method, request.requestParams.get("postdata")) };
    }
}
