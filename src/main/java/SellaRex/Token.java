package SellaRex;

/** One token of an SQL statement. */
public class Token {
    public static final int WORD = 0;     // a plain identifier or keyword
    public static final int QUOTED = 1;   // a [bracketed], "quoted" or `quoted` identifier
    public static final int STRING = 2;   // a 'string' literal, without its quotes
    public static final int NUMBER = 3;
    public static final int SYMBOL = 4;   // an operator or punctuation, ? included
    public static final int END = 5;

    public final String text;
    public final int type;
    /** Offsets of the token in the statement text. */
    public final int start;
    public final int end;

    public Token(int type, String text, int start, int end) {
        this.type = type;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public boolean isEnd() {
        return type == END;
    }

    /** True for the given keyword or symbol, ignoring case; never for a quoted name or a string. */
    public boolean matches(String keyword) {
        return (type == WORD || type == SYMBOL) && text.equalsIgnoreCase(keyword);
    }

    public boolean isIdentifier() {
        return type == WORD || type == QUOTED;
    }

    /** The token as a message shows it. */
    public String describe() {
        switch (type) {
        case END:
            return "end of statement";
        case STRING:
            return SqlText.literal(text);
        case QUOTED:
            return "[" + text + "]";
        default:
            return "'" + text + "'";
        }
    }

    @Override
    public String toString() {
        return describe();
    }
}
