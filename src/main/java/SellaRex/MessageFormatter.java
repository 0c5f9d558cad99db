/*
 * Builds error details and exceptions. message takes its text as it is, format fills the {0}-style
 * slots of a pattern from the arguments, and the named helpers wrap a fixed pattern in a
 * QueryException tagged with the SQL category.
 */
package SellaRex;

/** The engine's error messages. */
public class MessageFormatter {

    public static ErrorDetails.Builder message(String message) {
        return new ErrorDetails.Builder().message(message);
    }

    public static ErrorDetails.Builder format(String pattern, String... args) {
        // The pattern is resolved through CoreMessages.DEFAULT rather than formatted here.
        return new ErrorDetails.Builder().message(CoreMessages.DEFAULT, pattern, args);
    }

    public static QueryException createError(String message) {
        return QueryErrorFactory.create(message(message).build());
    }

    public static QueryException formatError(String pattern, String arg0, String arg1) {
        return QueryErrorFactory.create(format(pattern, arg0, arg1).build());
    }

    public static QueryException filterRequired(String column) {
        return QueryErrorFactory.create(format("A filter on the {0} column (with the = operator) is required.", column)
                .category(ErrorCategory.SQL).build());
    }

    public static QueryException requiredInputsMissing(String inputs) {
        return QueryErrorFactory.create(format("The query must give values with the = operator for the inputs: {0}.", inputs)
                .category(ErrorCategory.SQL).build());
    }

    public static QueryException unsupportedFilter(String field) {
        // A null or empty field name is shown as "key" in the text.
        return QueryErrorFactory.create(format("This filter is not supported. Deleted records can be filtered by the Id and {0} columns only.",
                StringUtils.defaultIfEmpty(field, "key")).category(ErrorCategory.SQL).build());
    }
}
