package SellaRex;

/** A failure of a stream operation. */
public class StreamException extends Exception {

    /** The message of the exception, or its class name when it has none. */
    public static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}
