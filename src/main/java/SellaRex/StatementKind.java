package SellaRex;

/** The kinds of schema statements. */
public enum StatementKind {
    RENAME_TABLE
}
