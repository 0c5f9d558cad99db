package SellaRex;

/** A source held by a SourceWrapper. */
public interface Source {
}
