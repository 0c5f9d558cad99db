package SellaRex;

/** What a driver is told of the connection it serves. */
public interface ConnectionInfo {
}
