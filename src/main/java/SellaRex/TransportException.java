package SellaRex;

/** A failure to write to or close a transport. */
public class TransportException extends Exception {
}
