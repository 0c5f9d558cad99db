/*
 * Holds the target table and column list of an INSERT and renders it back as SQL text, taking each
 * value from its column's expression.
 */
package SellaRex;

/** INSERT INTO table (c1, c2) VALUES (v1, v2): each column carries its value as getExpression(). */
public class InsertStatement extends SelectItem {
    private final ObjectList<TableColumn> columns;

    public InsertStatement(TableRef table, ObjectList<TableColumn> columns) {
        super(Operation.INSERT);
        setTable(table);
        // A null column list becomes an empty one, so toString and callers of getColumns never
        // meet null.
        this.columns = columns == null ? new ObjectList<TableColumn>() : columns;
    }

    public ObjectList<TableColumn> getColumns() {
        return columns;
    }

    @Override
    public String toString() {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (TableColumn c : columns) {
            // Separators go before each column except the first.
            if (names.length() > 0) {
                names.append(", ");
                values.append(", ");
            }
            names.append(SqlText.quote(c.getName()));
            values.append(c.getExpression());
        }
        return "INSERT INTO " + getTable() + " (" + names + ") VALUES (" + values + ")";
    }
}
