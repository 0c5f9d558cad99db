package SellaRex;

/** Handles the value of a parameter of a given type; HandlerFactory gives one per type. */
interface ValueHandler {
}
