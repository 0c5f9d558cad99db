package SellaRex;

/** A result as a driver reads it, before it is wrapped. */
public interface RawResult {
}
