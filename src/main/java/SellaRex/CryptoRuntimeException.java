package SellaRex;

/** A failure of a cipher or hash operation where no checked exception can be thrown. */
public class CryptoRuntimeException extends RuntimeException {

    public CryptoRuntimeException(String message) {
        super(message);
    }
}
