package SellaRex;

/** Base of the callback interfaces. */
public interface Callback {
}
