// Stand-in for the Bullhorn REST API and OAuth server, used by the tests and for local runs.
package standin;

import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Parser of the Lucene-style query of search/{Entity}: field:value terms (numbers, booleans,
 * "quoted" strings, words with * and ? wildcards), ranges [a TO b] / {a TO b} with * for an open
 * end, field:(v1 OR v2) groups, AND, OR, NOT, a leading '-' (NOT) or '+', parentheses, and
 * implicit AND between terms written side by side.
 */
final class Lucene {
    private enum T { WORD, QUOTED, LP, RP, COLON, LBRACKET, RBRACKET, LBRACE, RBRACE, MINUS, PLUS, EOF }

    private final Store store;
    private final Store.EntityDef entity;
    private final String src;
    private int pos;
    private T type;
    private String text;    // word with escapes removed, or quoted content
    private String regex;   // for words holding an unescaped * or ?
    private int at;

    private Lucene(Store store, Store.EntityDef entity, String src) {
        this.store = store;
        this.entity = entity;
        this.src = src;
        next();
    }

    static Predicate<Map<String, Object>> parse(Store store, Store.EntityDef entity, String query) {
        Lucene l = new Lucene(store, entity, query);
        Predicate<Map<String, Object>> p = l.or();
        if (l.type != T.EOF) {
            throw l.error("end of the query");
        }
        return p;
    }

    // ------------------------------------------------------------ lexer

    private static boolean special(char c) {
        // Whitespace and ():[]{}" are the only characters that end a word, so ~, ^, !, & and |
        // never act as operators. In Lucene's classic query syntax, ~ marks a fuzzy or proximity
        // term, ^ a boost, and &&, || and ! mean AND, OR and NOT. Here "smith~" is compared as
        // literal text, and a lone "&&" is taken as a field name and fails for want of ':'.
        return Character.isWhitespace(c) || "():[]{}\"".indexOf(c) >= 0;
    }

    private void next() {
        T previous = type;
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
            pos++;
        }
        at = pos;
        regex = null;
        if (pos >= src.length()) {
            type = T.EOF;
            text = "";
            return;
        }
        char c = src.charAt(pos);
        int single = "():[]{}".indexOf(c);
        if (single >= 0) {
            pos++;
            type = new T[] {T.LP, T.RP, T.COLON, T.LBRACKET, T.RBRACKET, T.LBRACE, T.RBRACE}[single];
            text = String.valueOf(c);
            return;
        }
        boolean signBeforeDigit = pos + 1 < src.length() && Character.isDigit(src.charAt(pos + 1));
        if ((c == '-' || c == '+') && previous != T.COLON && !signBeforeDigit) {
            pos++;
            type = c == '-' ? T.MINUS : T.PLUS;
            text = String.valueOf(c);
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (c == '"') {
            pos++;
            while (true) {
                if (pos >= src.length()) {
                    throw new ApiError(400, "Invalid query: unterminated quoted string at position " + at + ".");
                }
                char d = src.charAt(pos++);
                if (d == '"') {
                    break;
                }
                if (d == '\\' && pos < src.length()) {
                    d = src.charAt(pos++);
                }
                sb.append(d);
            }
            type = T.QUOTED;
            text = sb.toString();
            return;
        }
        StringBuilder re = new StringBuilder();
        boolean wild = false;
        while (pos < src.length() && !special(src.charAt(pos))) {
            char d = src.charAt(pos++);
            if (d == '\\' && pos < src.length()) {
                d = src.charAt(pos++);
                sb.append(d);
                re.append(Pattern.quote(String.valueOf(d)));
            } else if (d == '*' || d == '?') {
                wild = true;
                sb.append(d);
                re.append(d == '*' ? ".*" : ".");
            } else {
                sb.append(d);
                re.append(Pattern.quote(String.valueOf(d)));
            }
        }
        type = T.WORD;
        text = sb.toString();
        regex = wild ? re.toString() : null;
    }

    private boolean word(String w) {
        return type == T.WORD && regex == null && text.equals(w);
    }

    private ApiError error(String expected) {
        return new ApiError(400, "Invalid query '" + src + "': expected " + expected + " at position " + at
                + (type == T.EOF ? " (end of text)" : ", found '" + text + "'") + ".");
    }

    private boolean startsClause() {
        return (type == T.WORD && !word("AND") && !word("OR")) || type == T.LP || type == T.MINUS || type == T.PLUS;
    }

    // ------------------------------------------------------------ query grammar

    private Predicate<Map<String, Object>> or() {
        Predicate<Map<String, Object>> p = and();
        while (word("OR")) {
            next();
            p = p.or(and());
        }
        return p;
    }

    private Predicate<Map<String, Object>> and() {
        Predicate<Map<String, Object>> p = unary();
        while (true) {
            if (word("AND")) {
                next();
                p = p.and(unary());
            } else if (startsClause()) {
                p = p.and(unary());
            } else {
                return p;
            }
        }
    }

    private Predicate<Map<String, Object>> unary() {
        if (word("NOT") || type == T.MINUS) {
            next();
            return unary().negate();
        }
        if (type == T.PLUS) {
            next();
            return unary();
        }
        if (type == T.LP) {
            next();
            Predicate<Map<String, Object>> p = or();
            expect(T.RP, "')'");
            return p;
        }
        if (type != T.WORD) {
            throw error("field:value");
        }
        String field = text;
        next();
        expect(T.COLON, "':' after the field name (terms without a field are not supported)");
        Store.FieldPath path = store.path(entity, field);
        if (type == T.LP) {
            next();
            Predicate<Map<String, Object>> p = valueOr(path);
            expect(T.RP, "')'");
            return p;
        }
        if (type == T.LBRACKET || type == T.LBRACE) {
            return range(path);
        }
        return value(path);
    }

    private void expect(T t, String what) {
        if (type != t) {
            throw error(what);
        }
        next();
    }

    // ------------------------------------------------------------ values of one field

    private Predicate<Map<String, Object>> valueOr(Store.FieldPath path) {
        Predicate<Map<String, Object>> p = valueAnd(path);
        while (word("OR")) {
            next();
            p = p.or(valueAnd(path));
        }
        return p;
    }

    private Predicate<Map<String, Object>> valueAnd(Store.FieldPath path) {
        Predicate<Map<String, Object>> p = valueUnary(path);
        while (true) {
            if (word("AND")) {
                next();
                p = p.and(valueUnary(path));
            } else if (type == T.QUOTED || startsClause()) {
                p = p.and(valueUnary(path));
            } else {
                return p;
            }
        }
    }

    private Predicate<Map<String, Object>> valueUnary(Store.FieldPath path) {
        if (word("NOT") || type == T.MINUS) {
            next();
            return valueUnary(path).negate();
        }
        if (type == T.PLUS) {
            next();
            return valueUnary(path);
        }
        if (type == T.LP) {
            next();
            Predicate<Map<String, Object>> p = valueOr(path);
            expect(T.RP, "')'");
            return p;
        }
        return value(path);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Predicate<Map<String, Object>> value(Store.FieldPath path) {
        if (type != T.WORD && type != T.QUOTED) {
            throw error("a value");
        }
        Predicate<Map<String, Object>> p;
        if (regex != null) {
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
            p = r -> path.values(r).stream().anyMatch(v -> v != null && pattern.matcher(Store.text(v)).matches());
        } else {
            Comparable lit = Store.literal(path, text, type == T.QUOTED);
            p = r -> path.values(r).stream().anyMatch(v -> v != null && Store.key(v).compareTo(lit) == 0);
        }
        next();
        return p;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Predicate<Map<String, Object>> range(Store.FieldPath path) {
        boolean lowerIncl = type == T.LBRACKET;
        next();
        Comparable lower = bound(path);
        if (!word("TO")) {
            throw error("TO");
        }
        next();
        Comparable upper = bound(path);
        if (type != T.RBRACKET && type != T.RBRACE) {
            throw error("']' or '}'");
        }
        boolean upperIncl = type == T.RBRACKET;
        next();
        return r -> path.values(r).stream().anyMatch(v -> {
            if (v == null) {
                return false;
            }
            Comparable k = Store.key(v);
            if (lower != null) {
                int c = k.compareTo(lower);
                if (c < 0 || (c == 0 && !lowerIncl)) {
                    return false;
                }
            }
            if (upper != null) {
                int c = k.compareTo(upper);
                return c < 0 || (c == 0 && upperIncl);
            }
            return true;
        });
    }

    @SuppressWarnings("rawtypes")
    private Comparable bound(Store.FieldPath path) {
        if (type == T.WORD && text.equals("*") && regex != null) {
            next();
            return null;
        }
        if (type != T.WORD && type != T.QUOTED) {
            throw error("a range bound");
        }
        Comparable c = Store.literal(path, text, type == T.QUOTED);
        next();
        return c;
    }
}
