package SellaRex;

/** A failure of a block cipher engine. */
public class CipherException extends Exception {
}
