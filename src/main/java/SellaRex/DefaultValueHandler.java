package SellaRex;

/** The value handler HandlerFactory gives for every type that has no handler of its own. */
class DefaultValueHandler implements ValueHandler {
}
