package SellaRex;

/** Marks a column whose value is computed rather than read from a table. */
public interface DerivedColumn {
}
