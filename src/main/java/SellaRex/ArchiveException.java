package SellaRex;

/** An invalid archive entry or setting, with its error code. */
public class ArchiveException extends RuntimeException {
    private final int code;

    public ArchiveException(int code, String message) {
        super(message);
        this.code = code;
    }
}
