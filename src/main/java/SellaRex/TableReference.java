package SellaRex;

/** The FROM part of a statement: one table. */
public class TableReference {
    private final TableRef table;

    public TableReference(TableRef table) {
        this.table = table;
    }

    public TableRef getTable() {
        return table;
    }

    @Override
    public String toString() {
        return String.valueOf(table);
    }
}
