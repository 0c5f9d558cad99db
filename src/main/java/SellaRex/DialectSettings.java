package SellaRex;

/** What a dialect allows: whether it writes, and the write statements it takes. */
public class DialectSettings {
    public boolean writable;
    public String[] writeStatements;
}
