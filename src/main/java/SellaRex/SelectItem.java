package SellaRex;

/** Base class of the parsed statements. */
public abstract class SelectItem {
    private final Operation operation;
    private TableRef table;
    private FilterNode where;

    protected SelectItem(Operation operation) {
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }

    public TableRef getTable() {
        return table;
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    /** The name of the statement's table, or null. */
    public String getTableName() {
        return table == null ? null : table.getName();
    }

    public FilterNode getWhere() {
        return where;
    }

    public void setWhere(FilterNode where) {
        this.where = where;
    }

    /** The same as getWhere(). */
    public WhereClause getCriteria() {
        return where;
    }

    protected String whereText() {
        return where == null ? "" : " WHERE " + where;
    }
}
