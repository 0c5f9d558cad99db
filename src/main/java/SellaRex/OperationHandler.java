package SellaRex;

/** A handler the engine runs for an operation, such as a login. */
public interface OperationHandler {
}
