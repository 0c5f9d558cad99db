package SellaRex;

/** A failure of a cipher or hash operation. */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }
}
