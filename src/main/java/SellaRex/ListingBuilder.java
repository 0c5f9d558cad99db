package SellaRex;

/** Builds a listing line by line from format patterns. */
class ListingBuilder {
    private final StringBuilder text = new StringBuilder();

    /** Appends the arguments written by a java.util.Formatter pattern. */
    public void appendFormat(String pattern, Object... args) {
        text.append(String.format(pattern, args));
    }

    public String build() {
        return text.toString();
    }
}
