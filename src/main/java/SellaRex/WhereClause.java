package SellaRex;

/** Any node of a parsed statement: a value, a column, an expression or a condition. */
public interface WhereClause {
    boolean isVariable();
}
