package SellaRex;

/** A column whose value may be known before any row is read (its target). */
public interface Column {
    boolean isEmpty();

    ColumnValue getTarget();

    Column asColumn();
}
