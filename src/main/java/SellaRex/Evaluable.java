package SellaRex;

/** A function of its parameters, all text. */
public interface Evaluable {

    String evaluate(String[] parameters) throws QueryException;
}
