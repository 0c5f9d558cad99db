package SellaRex;

/** Base class of the functions that take and give text. */
public abstract class BaseFunction {
}
