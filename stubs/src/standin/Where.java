// Stand-in for the Bullhorn REST API and OAuth server, used by the tests and for local runs.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Parser of the where language of query/{Entity}: comparisons (= <> < <= > >=), IN, NOT IN,
 * IS [NOT] NULL, IS [NOT] EMPTY, AND, OR, NOT and parentheses, over dotted field paths.
 */
final class Where {
    private enum T { IDENT, NUMBER, STRING, OP, LP, RP, COMMA, EOF }

    private final Store store;
    private final Store.EntityDef entity;
    private final String src;
    private int pos;
    private T type;
    private String text;
    private int at;

    private Where(Store store, Store.EntityDef entity, String src) {
        this.store = store;
        this.entity = entity;
        this.src = src;
        next();
    }

    static Predicate<Map<String, Object>> parse(Store store, Store.EntityDef entity, String where) {
        Where w = new Where(store, entity, where);
        Predicate<Map<String, Object>> p = w.or();
        if (w.type != T.EOF) {
            throw w.error("end of the where clause");
        }
        return p;
    }

    // ------------------------------------------------------------ lexer

    private void next() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
            pos++;
        }
        at = pos;
        if (pos >= src.length()) {
            type = T.EOF;
            text = "";
            return;
        }
        char c = src.charAt(pos);
        if (c == '(' || c == ')' || c == ',') {
            pos++;
            type = c == '(' ? T.LP : c == ')' ? T.RP : T.COMMA;
            text = String.valueOf(c);
        } else if (c == '\'') {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= src.length()) {
                    throw new ApiError(400, "Invalid where clause: unterminated string starting at position " + at + ".");
                }
                char d = src.charAt(pos++);
                if (d == '\'') {
                    if (pos < src.length() && src.charAt(pos) == '\'') {
                        sb.append('\'');
                        pos++;
                    } else {
                        break;
                    }
                } else {
                    sb.append(d);
                }
            }
            type = T.STRING;
            text = sb.toString();
        } else if (c == '=' || c == '<' || c == '>') {
            pos++;
            if (pos < src.length() && (src.charAt(pos) == '=' || (c == '<' && src.charAt(pos) == '>'))) {
                pos++;
            }
            type = T.OP;
            text = src.substring(at, pos);
        } else if (Character.isDigit(c) || (c == '-' && pos + 1 < src.length() && Character.isDigit(src.charAt(pos + 1)))) {
            pos++;
            while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.'
                    || src.charAt(pos) == 'E' || src.charAt(pos) == 'e')) {
                pos++;
            }
            type = T.NUMBER;
            text = src.substring(at, pos);
        } else if (Character.isLetter(c) || c == '_') {
            while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_'
                    || src.charAt(pos) == '.')) {
                pos++;
            }
            type = T.IDENT;
            text = src.substring(at, pos);
        } else {
            throw new ApiError(400, "Invalid where clause: unexpected character '" + c + "' at position " + pos + ".");
        }
    }

    private boolean kw(String word) {
        return type == T.IDENT && text.equalsIgnoreCase(word);
    }

    private ApiError error(String expected) {
        return new ApiError(400, "Invalid where clause '" + src + "': expected " + expected + " at position " + at
                + (type == T.EOF ? " (end of text)" : ", found '" + text + "'") + ".");
    }

    // ------------------------------------------------------------ grammar

    private Predicate<Map<String, Object>> or() {
        Predicate<Map<String, Object>> p = and();
        while (kw("OR")) {
            next();
            p = p.or(and());
        }
        return p;
    }

    private Predicate<Map<String, Object>> and() {
        Predicate<Map<String, Object>> p = not();
        while (kw("AND")) {
            next();
            p = p.and(not());
        }
        return p;
    }

    private Predicate<Map<String, Object>> not() {
        if (kw("NOT")) {
            next();
            return not().negate();
        }
        if (type == T.LP) {
            next();
            Predicate<Map<String, Object>> p = or();
            if (type != T.RP) {
                throw error("')'");
            }
            next();
            return p;
        }
        if (type != T.IDENT) {
            throw error("a field name or '('");
        }
        return condition();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Predicate<Map<String, Object>> condition() {
        Store.FieldPath p = store.path(entity, text);
        next();
        if (kw("IS")) {
            next();
            boolean negate = false;
            if (kw("NOT")) {
                negate = true;
                next();
            }
            if (!kw("NULL") && !kw("EMPTY")) {
                throw error("NULL or EMPTY");
            }
            next();
            Predicate<Map<String, Object>> isNull = p::isNull;
            return negate ? isNull.negate() : isNull;
        }
        boolean notIn = false;
        if (kw("NOT")) {
            next();
            if (!kw("IN")) {
                throw error("IN");
            }
            notIn = true;
        }
        if (kw("IN")) {
            next();
            if (type != T.LP) {
                throw error("'('");
            }
            next();
            List<Comparable> list = new ArrayList<>();
            while (type != T.RP) {
                list.add(value(p));
                if (type == T.COMMA) {
                    next();
                } else if (type != T.RP) {
                    throw error("',' or ')'");
                }
            }
            next();
            if (notIn) {
                return r -> {
                    boolean any = false;
                    for (Object v : p.values(r)) {
                        if (v != null) {
                            any = true;
                            if (contains(list, Store.key(v))) {
                                return false;
                            }
                        }
                    }
                    return any;
                };
            }
            return r -> p.values(r).stream().anyMatch(v -> v != null && contains(list, Store.key(v)));
        }
        if (type != T.OP) {
            throw error("a comparison operator, IN, NOT IN or IS");
        }
        String op = text;
        next();
        Comparable lit = value(p);
        if (op.equals("<>")) {
            return r -> {
                List<Object> vs = p.values(r);
                boolean any = false;
                for (Object v : vs) {
                    if (v != null) {
                        any = true;
                        if (Store.key(v).compareTo(lit) == 0) {
                            return false;
                        }
                    }
                }
                return any;
            };
        }
        return r -> p.values(r).stream().anyMatch(v -> v != null && test(op, Store.key(v).compareTo(lit)));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean contains(List<Comparable> list, Comparable k) {
        for (Comparable c : list) {
            if (k.compareTo(c) == 0) {
                return true;
            }
        }
        return false;
    }

    private boolean test(String op, int cmp) {
        switch (op) {
            case "=": return cmp == 0;
            case "<": return cmp < 0;
            case "<=": return cmp <= 0;
            case ">": return cmp > 0;
            case ">=": return cmp >= 0;
            default: throw new ApiError(400, "Invalid where clause: unknown operator '" + op + "'.");
        }
    }

    @SuppressWarnings("rawtypes")
    private Comparable value(Store.FieldPath p) {
        Comparable c;
        if (type == T.NUMBER || type == T.STRING || kw("true") || kw("false")) {
            c = Store.literal(p, text, type == T.STRING);
        } else {
            throw error("a value");
        }
        next();
        return c;
    }
}
