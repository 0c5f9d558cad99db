package SellaRex;

public class ErrorFactory {

    public static QueryException wrap(ErrorDetails details, Exception cause) {
        return new QueryException(details.message, details.code, details.category, cause);
    }
}
