package SellaRex;

/** A column that belongs to a table of the statement. */
public interface ColumnSource {
    TableRef getTable();
}
