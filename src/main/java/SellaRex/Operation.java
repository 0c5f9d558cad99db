package SellaRex;

/** The kind of a parsed statement. */
public enum Operation {
    SELECT, INSERT, UPDATE, DELETE, GETDELETED, EXECUTE
}
