package SellaRex;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Translates a parsed statement into a request of the data source. initialize() runs prepare()
 * and processStatement(); processStatement hands the WHERE to processWhere (whose default walk
 * calls processComparison for each comparison under ANDs), each ORDER BY item to processOrderBy
 * and the columns to fetch to processColumns. A hook answers true when the data source takes
 * that part; what it does not take is applied by the engine to the rows. build() makes the
 * request path (once per page: start and count give the page).
 */
public abstract class BaseQueryBuilder {
    protected EntityDef entity;
    protected FieldLookup fieldLookup;
    protected SelectItem statement;
    protected Operation operation;
    protected final ArrayList<UnresolvedClause> pendingFilters = new ArrayList<UnresolvedClause>();
    protected final Hashtable<String, FilterEntry> filters = new Hashtable<String, FilterEntry>();
    protected final Hashtable<String, QueryParameter> parameters = new Hashtable<String, QueryParameter>();
    protected int start;
    protected int count;
    private FieldDef keyField;
    private boolean keyRequired;
    private boolean keyFound;
    private String keyValue;
    private boolean whereHandled = true;
    private boolean orderHandled = true;
    private boolean countRequested;
    private boolean initialized;
    private String queryPath = "";

    public void setEntity(EntityDef entity) {
        this.entity = entity;
    }

    public void setFieldLookup(FieldLookup lookup) {
        this.fieldLookup = lookup;
    }

    public void setStatement(SelectItem statement) {
        this.statement = statement;
        this.operation = statement.getOperation();
    }

    public void setOrderEnabled(boolean orderEnabled) {
    }

    protected void setKeyRequired(boolean keyRequired) {
        this.keyRequired = keyRequired;
    }

    protected void setKeyField(FieldDef keyField) {
        this.keyField = keyField;
    }

    public void setPage(int start, int count) {
        this.start = start;
        this.count = count;
    }

    /** Translates the statement once; an UPDATE or DELETE without a filter on the key is refused. */
    public void initialize() throws QueryException {
        if (initialized) {
            return;
        }
        initialized = true;
        prepare();
        processStatement(statement);
        boolean needsKey = keyRequired || (operation == Operation.DELETE && filters.isEmpty());
        if (needsKey && !keyFound && keyField != null) {
            throw MessageFormatter.filterRequired(keyField.getName());
        }
    }

    public void prepare() throws QueryException {
    }

    public void processStatement(SelectItem item) throws QueryException {
        if (item instanceof InsertStatement || item instanceof UpdateStatement) {
            for (TableColumn column : item instanceof InsertStatement ? ((InsertStatement) item).getColumns() : ((UpdateStatement) item).getColumns()) {
                FieldDef field = fieldLookup.getField(column.getName());
                String value = FilterHelper.valueText(column.getExpression());
                parameters.put(field.getName(), new QueryParameter(field, value));
                if (item instanceof InsertStatement) {
                    filters.put(field.getName().toLowerCase(), new FilterEntry(column, column.getExpression(), Operator.EQUAL, field));
                }
            }
        }
        // An association table's WHERE is processed even when there is none: its translation
        // adds that the entity has associated records.
        if (item.getWhere() != null || (entity != null && entity.getProperty("other:associatedentityname") != null)) {
            whereHandled = processWhere(item.getWhere(), new ArrayList<FilterEntry>(), false) && pendingFilters.isEmpty();
        }
        if (item instanceof SelectStatement) {
            SelectStatement select = (SelectStatement) item;
            for (SortItem sort : select.getOrderBy()) {
                orderHandled &= sort.getColumnName() != null && fieldLookup.contains(sort.getColumnName()) && processOrderBy(sort);
            }
            processColumns(fetchColumns(select));
        }
    }

    /**
     * The select list with * expanded, and the columns the engine needs besides: those of a WHERE or
     * ORDER BY the data source does not take, and those inside expressions. COUNT is left to the
     * engine when the WHERE is not all taken or the builder does not take it; then rows are fetched
     * with at least the key column (else the first).
     */
    private ObjectList<ColumnExpression> fetchColumns(SelectStatement select) {
        ObjectList<ColumnExpression> columns = new ObjectList<ColumnExpression>();
        ArrayList<String> names = new ArrayList<String>();
        for (ColumnExpression column : select.getColumns()) {
            if (column instanceof StarColumn) {
                for (FieldDef field : fieldLookup.getFields()) {
                    names.add(field.getName());
                }
            } else if (column instanceof ColumnRef) {
                names.add(column.getName());
            } else if (!(column instanceof CountColumn) || whereHandled) {
                countRequested |= column instanceof CountColumn && processColumn(column);
                columns.add(column);
            }
            FilterHelper.collectColumns(column, names);
        }
        if (!whereHandled) {
            FilterHelper.collectColumns(select.getWhere(), names);
        }
        if (!orderHandled) {
            for (SortItem sort : select.getOrderBy()) {
                FilterHelper.collectColumns(sort.getExpression(), names);
            }
        }
        if (names.isEmpty() && !countRequested) {
            names.add((keyField != null ? keyField : fieldLookup.getFields()[0]).getName());
        }
        ArrayList<String> added = new ArrayList<String>();
        for (String name : names) {
            if (fieldLookup.contains(name) && !added.contains(name.toLowerCase())) {
                added.add(name.toLowerCase());
                columns.add(new ColumnRef(fieldLookup.getField(name).getName()));
            }
        }
        return columns;
    }

    /**
     * Walks the conditions under ANDs and hands each comparison to processComparison; answers
     * whether all were taken (for the whole WHERE, not nested, it is also remembered).
     */
    public boolean processWhere(FilterNode where, ArrayList<FilterEntry> filterList, boolean nested) throws QueryException {
        boolean handled = takes(where, filterList, nested);
        if (!nested) {
            whereHandled = handled && pendingFilters.isEmpty();
        }
        return handled;
    }

    private boolean takes(FilterNode where, ArrayList<FilterEntry> filterList, boolean nested) throws QueryException {
        if (where instanceof CompoundCondition && ((CompoundCondition) where).getOperator() == LogicalOperator.And) {
            boolean left = processWhere(((CompoundCondition) where).getLeft(), filterList, true);
            return processWhere(((CompoundCondition) where).getRight(), filterList, true) && left;
        }
        if (where instanceof ComparisonCondition) {
            ComparisonCondition comparison = (ComparisonCondition) where;
            FilterTerm left = new FilterTerm();
            FilterTerm right = new FilterTerm();
            if (FilterHelper.extractComparison(comparison, left, right, fieldLookup, comparison.getOperator(), null)
                    && processComparison(comparison.getOperator(), left, right, nested)) {
                if (comparison.getOperator() == Operator.EQUAL && keyField != null && left.getField().getName().equals(keyField.getName())) {
                    keyFound = true;
                    keyValue = right.getValue();
                }
                return true;
            }
        }
        return false;
    }

    public boolean processComparison(Operator operator, FilterTerm left, FilterTerm right, boolean nested) throws QueryException {
        return false;
    }

    public boolean processOrderBy(SortItem sortItem) throws QueryException {
        return false;
    }

    public boolean processColumn(ColumnExpression column) {
        return true;
    }

    public void processColumns(ObjectList<ColumnExpression> columns) throws QueryException {
        for (ColumnExpression column : columns) {
            processColumn(column);
        }
    }

    public String build() throws QueryException {
        return "";
    }

    /** Builds the request for the current page; answers the request path. */
    public String getQueryPath() throws QueryException {
        queryPath = build();
        return queryPath;
    }

    /** Whether the data source takes the whole WHERE. */
    public boolean isWhereHandled() {
        return whereHandled;
    }

    /** The conditions the data source was not given (when the rest of the WHERE was). */
    public ArrayList<UnresolvedClause> getPendingFilters() {
        return pendingFilters;
    }

    /** Whether the data source takes the whole ORDER BY. */
    public boolean isOrderHandled() {
        return orderHandled;
    }

    /** The value of the = condition on the key column. */
    public String getKeyValue() {
        return keyValue;
    }

    public Hashtable<String, QueryParameter> getParameters() {
        return parameters;
    }

    /** The first template with each {name} replaced by the value of the filter of that name. */
    protected String buildUrl(Hashtable<String, FilterEntry> filters, String[] templates, boolean encode) throws QueryException {
        String url = templates[0];
        for (String key : filters.keySet()) {
            String value = filters.get(key).getValue();
            url = url.replace("{" + key + "}", encode ? StringUtils.encode(value) : value);
        }
        if (url.contains("{")) {
            throw MessageFormatter.requiredInputsMissing(url.substring(url.indexOf('{') + 1, url.indexOf('}')));
        }
        return url;
    }
}
