package SellaRex;

/** Comparison operators of a WHERE clause. */
public enum Operator {
    EQUAL, NOT_EQUAL, SMALLER_EQUAL, SMALLER, BIGGER_EQUAL, BIGGER, IS, IS_NOT, IN, NOT_IN, LIKE, NOT_LIKE
}
