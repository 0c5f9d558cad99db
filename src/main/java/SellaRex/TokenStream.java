/*
 * Turns an SQL string into a list of tokens once, in the constructor, and then serves them through
 * a cursor index. tokenize skips whitespace and comments and reads words, numbers, quoted strings
 * or names, and one- or two-character symbols, always ending the list with an END token. The
 * parser reads with peek, next, accept and expect, and the cursor is never moved past END, so
 * reading beyond the end keeps returning it. getPosition and setPosition allow backtracking, and
 * text rebuilds the source of a token range from the stored offsets.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.List;

/** Splits an SQL statement into tokens and walks them. */
public class TokenStream {
    private static final String[] SYMBOLS2 = {"<>", "!=", "<=", ">=", "||"};
    private static final String SYMBOLS1 = "=<>+-*/%(),.;?{}&";

    private final String sql;
    private final List<Token> tokens = new ArrayList<Token>();
    /**
     * Index into tokens of the next token; it stays between 0 and the index of the END token.
     */
    private int position;

    public TokenStream(String sql) {
        if (sql == null)
            throw new QueryException("The SQL statement is empty.");
        this.sql = sql;
        tokenize();
    }

    public String getSql() {
        return sql;
    }

    /** True when no token is left. */
    public boolean isEmpty() {
        return peek().isEnd();
    }

    public Token next() {
        // END is not stepped past, so repeated calls at the end keep returning it instead of
        // running off the list.
        Token t = tokens.get(position);
        if (!t.isEnd())
            position++;
        return t;
    }

    public Token peek() {
        return peek(0);
    }

    public Token peek(int ahead) {
        // Clamps to the last entry, which is END, so looking further ahead than the list reaches
        // yields END rather than an index error.
        return tokens.get(Math.min(position + ahead, tokens.size() - 1));
    }

    /** Takes the next token when it is the given keyword or symbol. */
    public boolean accept(String keyword) {
        if (peek().matches(keyword)) {
            position++;
            return true;
        }
        return false;
    }

    /** Takes the given keyword or symbol, or fails naming what was found. */
    public Token expect(String keyword) {
        Token t = peek();
        if (!t.matches(keyword))
            throw error("expected " + keyword + " but found " + t.describe());
        return next();
    }

    /** The index of the next token. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Any index of the list, END included, is accepted, such as a value saved earlier from
        // getPosition.
        if (position < 0 || position >= tokens.size())
            throw new IndexOutOfBoundsException("token position " + position);
        this.position = position;
    }

    /** The statement text from token index 'from' up to (not including) token index 'to'. */
    public String text(int from, int to) {
        // Cuts from the first token's start to the last token's end, so spacing and comments
        // between them are kept: the tokens a, = and 1 of "a  =  1" give "a  =  1".
        if (to <= from)
            return "";
        return sql.substring(tokens.get(from).start, tokens.get(to - 1).end).trim();
    }

    /** A syntax error at the next token. */
    public QueryException error(String message) {
        Token t = peek();
        // The character number is 1-based: a token at offset 0 is reported at character 1.
        return new QueryException("Syntax error at character " + (t.start + 1) + ": " + message + ".",
                0, ErrorCategory.SQL, null);
    }

    private void tokenize() {
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                // A line comment runs up to the newline, which the next pass skips as whitespace;
                // at the end of the text the loop just stops.
                while (i < n && sql.charAt(i) != '\n')
                    i++;
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int close = sql.indexOf("*/", i + 2);
                if (close < 0)
                    throw fail(i, "unterminated comment");
                i = close + 2;
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                int s = i++;
                while (i < n && isWordChar(sql.charAt(i)))
                    i++;
                add(Token.WORD, sql.substring(s, i), s, i);
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                i = number(i);
            } else if (c == '\'') {
                i = quoted(i, '\'', Token.STRING);
            } else if (c == '"') {
                i = quoted(i, '"', Token.QUOTED);
            } else if (c == '`') {
                i = quoted(i, '`', Token.QUOTED);
            } else if (c == '[') {
                i = quoted(i, ']', Token.QUOTED);
            } else {
                // Two-character symbols are tried first, so "<=" becomes one token rather than "<"
                // and "=".
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                boolean found = false;
                for (String s : SYMBOLS2) {
                    if (s.equals(two)) {
                        add(Token.SYMBOL, s, i, i + 2);
                        i += 2;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (SYMBOLS1.indexOf(c) < 0)
                        throw fail(i, "unexpected character '" + c + "'");
                    add(Token.SYMBOL, String.valueOf(c), i, i + 1);
                    i++;
                }
            }
        }
        // END sits at offset n with empty text; peek, next and error all rely on it being the last
        // entry.
        add(Token.END, "", n, n);
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
    }

    private int number(int i) {
        int s = i;
        int n = sql.length();
        while (i < n && Character.isDigit(sql.charAt(i)))
            i++;
        if (i < n && sql.charAt(i) == '.') {
            i++;
            while (i < n && Character.isDigit(sql.charAt(i)))
                i++;
        }
        // The exponent is taken only when digits follow the optional sign; otherwise i stays on
        // the e.
        if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
            int e = i + 1;
            if (e < n && (sql.charAt(e) == '+' || sql.charAt(e) == '-'))
                e++;
            if (e < n && Character.isDigit(sql.charAt(e))) {
                i = e;
                while (i < n && Character.isDigit(sql.charAt(i)))
                    i++;
            }
        }
        // A word character right after the digits is refused: "12abc" fails as invalid number
        // '12a', and "1e" fails as '1e' because its e was not consumed.
        if (i < n && isWordChar(sql.charAt(i)) && !Character.isDigit(sql.charAt(i)))
            throw fail(s, "invalid number '" + sql.substring(s, i + 1) + "'");
        add(Token.NUMBER, sql.substring(s, i), s, i);
        return i;
    }

    /** A quoted string or name; the closing quote doubled stands for itself. */
    private int quoted(int i, char close, int type) {
        int s = i;
        int n = sql.length();
        StringBuilder sb = new StringBuilder();
        i++;
        while (true) {
            if (i >= n)
                throw fail(s, type == Token.STRING ? "unterminated string" : "unterminated quoted name");
            char c = sql.charAt(i);
            if (c == close) {
                // A doubled closing character stands for one: 'it''s' gives it's, and for
                // brackets, where close is ']', "]]" inside gives "]".
                if (i + 1 < n && sql.charAt(i + 1) == close) {
                    sb.append(close);
                    i += 2;
                    continue;
                }
                i++;
                break;
            }
            sb.append(c);
            i++;
        }
        // The text holds the content without quotes, while start and end span the quotes too.
        add(type, sb.toString(), s, i);
        return i;
    }

    private void add(int type, String text, int start, int end) {
        tokens.add(new Token(type, text, start, end));
    }

    private QueryException fail(int at, String message) {
        return new QueryException("Syntax error at character " + (at + 1) + ": " + message + ".",
                0, ErrorCategory.SQL, null);
    }
}
