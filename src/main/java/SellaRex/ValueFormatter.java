package SellaRex;

/** Marks an object that formats the value of a function column. */
public interface ValueFormatter {
}
