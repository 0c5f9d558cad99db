package SellaRex;

/** Options of a parse; none yet. */
public class ParseContext {
}
