package SellaRex;

/** Base of the message interfaces. */
public interface MessageBase {
}
