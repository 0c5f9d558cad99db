package SellaRex;

/**
 * An error of the engine: a refused setting, a failed request, an unsupported statement. It reaches
 * the JDBC user as an SQLException with the same message.
 */
public class QueryException extends RuntimeException {
    private final int code;
    private final ErrorCategory category;
    private boolean logged = true;

    public QueryException(String message) {
        this(message, 0, null, null);
    }

    /** An error raised by source (a function or class name), which leads the message. */
    public QueryException(String source, String message) {
        this(source + ": " + message);
    }

    public QueryException(String message, int code, ErrorCategory category, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.category = category;
    }

    public int getCode() {
        return code;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public boolean isLogged() {
        return logged;
    }

    public QueryException setLogged(boolean logged) {
        this.logged = logged;
        return this;
    }
}
