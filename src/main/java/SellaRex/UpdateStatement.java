/*
 * Represents an UPDATE as a SelectItem with operation UPDATE, reusing its table and WHERE, plus
 * the SET columns whose getExpression holds each new value; toString rebuilds the statement text
 * from them.
 */
package SellaRex;

/** UPDATE table SET c = v, ... [WHERE]: each column carries its new value as getExpression(). */
public class UpdateStatement extends SelectItem {
    private final ObjectList<TableColumn> columns;

    public UpdateStatement(TableRef table, ObjectList<TableColumn> columns, FilterNode where) {
        super(Operation.UPDATE);
        setTable(table);
        setWhere(where);
        // A null list becomes empty, so toString prints "SET " with no assignments instead of
        // failing.
        this.columns = columns == null ? new ObjectList<TableColumn>() : columns;
    }

    public ObjectList<TableColumn> getColumns() {
        return columns;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("UPDATE ").append(getTable()).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            TableColumn c = columns.get(i);
            sb.append(i > 0 ? ", " : "").append(SqlText.quote(c.getName())).append(" = ").append(c.getExpression());
        }
        return sb.append(whereText()).toString();
    }
}
