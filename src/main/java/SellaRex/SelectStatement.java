/*
 * Holds one parsed SELECT or GETDELETED statement: the column list, sort items and paging on top
 * of the table and condition kept by SelectItem. The setters keep both lists non-null. `clone`
 * gives an independent copy for changes, and `toString` prints the statement back as SQL text with
 * paging written only when set.
 */
package SellaRex;

/** SELECT columns FROM table [WHERE] [ORDER BY] [LIMIT [OFFSET]]; also GETDELETED FROM table [WHERE]. */
public class SelectStatement extends SelectItem {
    private final ParseContext context;
    /**
     * Both lists start empty and the setters turn null into a new empty list, so clone and
     * toString can iterate them without null checks.
     */
    private ObjectList<ColumnExpression> columns = new ObjectList<ColumnExpression>();
    private ObjectList<SortItem> orderBy = new ObjectList<SortItem>();
    private int limit = -1;
    private int offset = 0;

    public SelectStatement(ParseContext context) {
        this(context, Operation.SELECT);
    }

    public SelectStatement(ParseContext context, Operation operation) {
        super(operation);
        this.context = context;
    }

    public ParseContext getParseContext() {
        return context;
    }

    public void setFrom(TableRef table) {
        setTable(table);
    }

    public ObjectList<ColumnExpression> getColumns() {
        return columns;
    }

    public void setColumns(ObjectList<ColumnExpression> columns) {
        this.columns = columns == null ? new ObjectList<ColumnExpression>() : columns;
    }

    public ObjectList<SortItem> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(ObjectList<SortItem> orderBy) {
        this.orderBy = orderBy == null ? new ObjectList<SortItem>() : orderBy;
    }

    /** The LIMIT, or -1 when there is none. */
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** The OFFSET, 0 when there is none. */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** A copy of the statement; its table, condition and columns are copied too, its sort items are shared. */
    @Override
    public Object clone() {
        SelectStatement copy = new SelectStatement(context, getOperation());
        copy.setTable(getTable() == null ? null : (TableRef) getTable().clone());
        copy.setWhere(FilterNode.copy(getWhere()));
        // Each column expression is cloned, so changing a column of the copy leaves this
        // statement's columns alone.
        for (ColumnExpression column : columns)
            copy.columns.add((ColumnExpression) column.clone());
        copy.orderBy.addAll(orderBy);
        copy.limit = limit;
        copy.offset = offset;
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A GETDELETED statement prints no column list, only the keyword and its FROM and WHERE
        // parts.
        if (getOperation() == Operation.GETDELETED)
            sb.append("GETDELETED");
        else
            sb.append("SELECT ").append(SqlText.join(columns));
        if (getTable() != null)
            sb.append(" FROM ").append(getTable());
        sb.append(whereText());
        if (!orderBy.isEmpty())
            sb.append(" ORDER BY ").append(SqlText.join(orderBy));
        // LIMIT 0 is still printed because only -1 means no limit. A statement with limit -1 and
        // offset 5 prints OFFSET 5 with no LIMIT before it.
        if (limit >= 0)
            sb.append(" LIMIT ").append(limit);
        if (offset > 0)
            sb.append(" OFFSET ").append(offset);
        return sb.toString();
    }
}
