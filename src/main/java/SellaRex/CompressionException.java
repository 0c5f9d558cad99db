package SellaRex;

/** A failure to compress or decompress data. */
public class CompressionException extends RuntimeException {

    public CompressionException(Throwable cause) {
        super(cause);
    }
}
