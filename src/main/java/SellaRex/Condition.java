package SellaRex;

/** A node that can stand as (part of) a WHERE clause. */
public interface Condition extends WhereClause {
}
