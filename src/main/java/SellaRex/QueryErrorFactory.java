/*
 * Builds a QueryException from an ErrorDetails' message, code and category, with no cause.
 */
package SellaRex;

public class QueryErrorFactory {

    public static QueryException create(ErrorDetails details) {
        return new QueryException(details.message, details.code, details.category, null);
    }
}
