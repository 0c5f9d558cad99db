package SellaRex;

public class ErrorFactory {

    public static QueryException wrap(ErrorDetails details, Exception cause) {
        return new QueryException(details.message, details.code, details.category, cause);
    }

    /** An error raised by source (a function name); the message may hold {0}-style places filled from args. */
    public static QueryException create(String source, String message, Object[] args) {
        return new QueryException(source, CoreMessages.DEFAULT.format(message, args));
    }

    /** An error whose message pattern has one {0} place, filled with arg. */
    public static QueryException create(String pattern, String arg) {
        return QueryErrorFactory.create(MessageFormatter.format(pattern, arg).build());
    }
}
