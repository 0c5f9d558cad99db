package SellaRex;

/** The clause an unresolved node came from. */
public enum ClauseType {
    Where
}
