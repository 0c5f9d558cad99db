package core;

import java.text.MessageFormat;

import SellaRex.ErrorCategory;
import SellaRex.QueryException;

/** Errors raised by the engine's functions. */
public class ErrorMessages {

    /**
     * An error for the user. The message may hold {0}-style places filled from args; the kind
     * ("Function", "Conversion", ...) names the part of the engine that failed.
     */
    public static QueryException create(String kind, String message, Object[] args) {
        String text = message == null ? kind + " error" : message;
        if (args != null && args.length > 0)
            text = MessageFormat.format(text.replace("'", "''"), args);
        return new QueryException(text, 0, ErrorCategory.SQL, null);
    }

    /** The message in the user's language; messages are English only for now. */
    public static String localize(String text) {
        return text;
    }
}
