/*
 * Parses JSON text with a recursive-descent reader that keeps the text and a cursor in instance
 * fields, so a reader parses one document at a time. readValue dispatches on the first character,
 * recursing for containers and recording each node's slash path; select splits a path into steps
 * and collect walks the tree with them.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses JSON text into JsonNode trees and selects nodes by path. The document root is named after
 * the root argument ("json"), so "/json/data" is the data member of the root, "/json/data/[0]" its
 * first item, and "/" the root itself. Names in a path ignore case.
 */
public class JsonReader {
    private String text;
    private int pos;

    public List<JsonNode> parse(String path, String root, String json, boolean keepPaths) {
        List<JsonNode> found = new ArrayList<JsonNode>();
        select(parse(root, json), path, found);
        return found;
    }

    public JsonNode parse(String root, String json) {
        text = json;
        pos = 0;
        JsonNode node = readValue(root, "/" + root);
        // Trailing whitespace is allowed, but any other text after the first value, such as the x
        // in "{} x", raises an error.
        skipSpace();
        if (pos < text.length()) {
            throw error("unexpected text");
        }
        return node;
    }

    /** Adds the nodes at path below (and including) the root to found. */
    public static void select(JsonNode root, String path, List<JsonNode> found) {
        List<String> steps = new ArrayList<String>();
        for (String step : path.split("/")) {
            if (step.length() > 0) {
                steps.add(step);
            }
        }
        // A leading step equal to the root's name is dropped, so "/json/data" and "/data" select
        // the same node.
        if (!steps.isEmpty() && steps.get(0).equalsIgnoreCase(root.name)) {
            steps.remove(0);
        }
        collect(root, steps, 0, found);
    }

    private static void collect(JsonNode node, List<String> steps, int at, List<JsonNode> found) {
        if (at == steps.size()) {
            found.add(node);
            return;
        }
        String step = steps.get(at);
        if (step.startsWith("[") && step.endsWith("]")) {
            // An "[n]" step indexes an array; an index past the end or a node that is not an array
            // yields nothing, and a non-numeric index throws NumberFormatException.
            int index = Integer.parseInt(step.substring(1, step.length() - 1));
            if (node.type == JsonNode.ARRAY && index < node.children.size()) {
                collect(node.children.get(index), steps, at + 1, found);
            }
        } else if (node.type == JsonNode.ARRAY) {
            // A name step at an array is applied to each item without consuming the step, so
            // "/json/items/id" collects the id of every item.
            for (JsonNode item : node.children) {
                collect(item, steps, at, found);
            }
        } else if (node.type == JsonNode.OBJECT) {
            // Object members are looked up ignoring case; a scalar reached with steps left adds
            // nothing.
            JsonNode child = node.child(step);
            if (child != null) {
                collect(child, steps, at + 1, found);
            }
        }
    }

    private JsonNode readValue(String name, String path) {
        skipSpace();
        if (pos >= text.length()) {
            throw error("unexpected end");
        }
        char c = text.charAt(pos);
        JsonNode node;
        if (c == '{' || c == '[') {
            node = new JsonNode(name, c == '{' ? JsonNode.OBJECT : JsonNode.ARRAY, "");
            node.path = path;
            char close = c == '{' ? '}' : ']';
            pos++;
            skipSpace();
            // An empty container returns at once, before the loop expects a member name or value.
            if (peek() == close) {
                pos++;
                return node;
            }
            while (true) {
                skipSpace();
                // Array items inherit the array's name, while object members read their own quoted
                // name before the ':'.
                String childName = name;
                if (close == '}') {
                    childName = readString();
                    skipSpace();
                    expect(':');
                }
                // Paths extend the parent's, e.g. the second item of /json/list gets
                // /json/list/[1].
                String childPath = close == '}' ? path + "/" + childName : path + "/[" + node.children.size() + "]";
                node.children.add(readValue(childName, childPath));
                skipSpace();
                // After each child, the closing bracket ends the container and a comma starts the
                // next child; anything else is an error.
                char next = text.charAt(pos++);
                if (next == close) {
                    return node;
                }
                if (next != ',') {
                    throw error("expected , or " + close);
                }
            }
        } else if (c == '"') {
            node = new JsonNode(name, JsonNode.STRING, readString());
        } else if (text.startsWith("true", pos) || text.startsWith("false", pos)) {
            // A literal is recognised by its prefix alone, so "trueish" reads true and leaves
            // "ish" to be rejected by the caller's next check.
            node = new JsonNode(name, JsonNode.BOOLEAN, text.startsWith("true", pos) ? "true" : "false");
            pos += node.value.length();
        } else if (text.startsWith("null", pos)) {
            node = new JsonNode(name, JsonNode.NULL, "null");
            pos += 4;
        } else {
            int start = pos;
            // A number is the longest run of sign, digit, dot and exponent characters, taken
            // without checking its form, so "1-2" is kept as that text.
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            if (start == pos) {
                throw error("unexpected character '" + c + "'");
            }
            node = new JsonNode(name, JsonNode.NUMBER, text.substring(start, pos));
        }
        node.path = path;
        return node;
    }

    private String readString() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = text.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                char e = text.charAt(pos++);
                switch (e) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                    break;
                default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void expect(char c) {
        if (peek() != c) {
            throw error("expected " + c);
        }
        pos++;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private QueryException error(String what) {
        return new QueryException("Invalid JSON response at position " + pos + ": " + what + ".");
    }
}
