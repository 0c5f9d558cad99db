/*
 * Builder collects a message, a numeric code and a category, and freezes them into an
 * ErrorDetails. ErrorFactory.wrap then turns that into a QueryException.
 */
package SellaRex;

/** The message, code and category of an error before it is raised. */
public class ErrorDetails {
    final String message;
    final int code;
    final ErrorCategory category;

    ErrorDetails(String message, int code, ErrorCategory category) {
        this.message = message;
        this.code = code;
        this.category = category;
    }

    public static class Builder {
        private String message;
        private int code;
        /**
         * The category stays GENERAL unless it is set; if never set, the code stays 0 and the
         * message stays null.
         */
        private ErrorCategory category = ErrorCategory.GENERAL;

        public Builder message(MessageSource source, String pattern, Object[] args) {
            // The message is formatted at once through the source, so later changes to args do not
            // alter it.
            this.message = source.format(pattern, args);
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /**
         * withCode and withCategory are aliases of code and category.
         */
        public Builder withCode(int code) {
            return code(code);
        }

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public Builder withCategory(ErrorCategory category) {
            return category(category);
        }

        public ErrorDetails build() {
            // Each build takes the builder's current values, so one builder can produce several
            // ErrorDetails.
            return new ErrorDetails(message, code, category);
        }
    }
}
