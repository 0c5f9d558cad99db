package SellaRex;

/** A failure of a component. */
public class ComponentException extends RuntimeException {
}
