package SellaRex;

/** The format of a record pushed to an operation's output. */
public enum RecordFormat {
    ATTRIBUTES
}
