package SellaRex;

/** The clause a query rewriter is working on. */
public enum ClauseKind {
    NONE, CRITERIA
}
