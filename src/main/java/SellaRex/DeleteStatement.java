/*
 * Holds a DELETE's target table and filter on the shared statement base, and prints them back as
 * SQL.
 */
package SellaRex;

/** DELETE FROM table [WHERE]. */
public class DeleteStatement extends SelectItem {

    public DeleteStatement(TableRef table, FilterNode where) {
        super(Operation.DELETE);
        setTable(table);
        setWhere(where);
    }

    @Override
    public String toString() {
        return "DELETE FROM " + getTable() + whereText();
    }
}
