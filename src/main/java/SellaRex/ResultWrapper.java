package SellaRex;

/** A driver's result, wrapped for the engine. */
public interface ResultWrapper {
}
