package SellaRex;

/** A function of a value and its arguments, all text. */
public interface ValueFunction {

    String apply(String value, String[] args) throws QueryException;
}
