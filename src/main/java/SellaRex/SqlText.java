package SellaRex;

import java.util.List;

/** Writes nodes back as SQL text (for messages, logs and generated names). */
public final class SqlText {
    private SqlText() {
    }

    /** An identifier, bracketed when it is not a plain word. */
    public static String quote(String id) {
        if (id == null)
            return "";
        if (id.equals("*") || id.matches("[A-Za-z_@][A-Za-z0-9_$#@]*"))
            return id;
        return "[" + id.replace("]", "]]") + "]";
    }

    /** A column name with its optional qualifier. */
    public static String name(String qualifier, String name) {
        return qualifier == null ? quote(name) : quote(qualifier) + "." + quote(name);
    }

    /** A string literal. */
    public static String literal(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    public static String join(List<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object o : items) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(o);
            }
        }
        return sb.toString();
    }
}
