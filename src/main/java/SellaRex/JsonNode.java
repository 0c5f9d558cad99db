/*
 * Represents one value of a parsed JSON document as a tree node and writes a tree back to compact
 * JSON text. Containers keep ordered children, while scalars keep their raw text in value; write
 * recurses through the children, adding member names only inside objects, and quote escapes
 * strings.
 */
package SellaRex;

import java.util.Vector;

/**
 * A node of a parsed JSON document. Objects and arrays hold children (array items are named
 * after their array); a scalar holds its text in value ("null" for a JSON null).
 */
public class JsonNode {
    /**
     * One-letter type codes stored in type; write and isContainer branch on them.
     */
    public static final char OBJECT = 'o', ARRAY = 'a', STRING = 's', NUMBER = 'n', BOOLEAN = 'b', NULL = 'z';

    public Vector<JsonNode> children = new Vector<JsonNode>();
    public String path;
    public String name;
    public String value;
    public char type;

    public JsonNode(String name, char type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public boolean isContainer() {
        return type == OBJECT || type == ARRAY;
    }

    /** The first child of an object with the given name, ignoring case. */
    public JsonNode child(String childName) {
        // The first match wins, so with duplicate member names the later ones are not reachable
        // here; array items carry their array's name, so on an array any item may match.
        for (JsonNode c : children) {
            if (c.name.equalsIgnoreCase(childName)) {
                return c;
            }
        }
        return null;
    }

    public String toJson() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    void write(StringBuilder sb) {
        switch (type) {
        case OBJECT:
        case ARRAY:
            sb.append(type == OBJECT ? '{' : '[');
            for (int i = 0; i < children.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                if (type == OBJECT) {
                    quote(sb, children.get(i).name);
                    sb.append(':');
                }
                children.get(i).write(sb);
            }
            sb.append(type == OBJECT ? '}' : ']');
            break;
        case STRING:
            quote(sb, value);
            break;
        // Numbers, booleans and null are written unquoted from value, which is why a JSON null
        // holds the text "null".
        default:
            sb.append(value);
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            default:
                if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        sb.append('"');
    }
}
