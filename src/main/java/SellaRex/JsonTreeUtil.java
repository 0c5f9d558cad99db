package SellaRex;

import java.util.Vector;

/** Merging and writing lists of JSON nodes (the members of an object). */
public class JsonTreeUtil {

    /** Merges source into target: an object member merges into the target's member of that name, anything else replaces or is added. */
    public static void merge(Vector<JsonNode> target, Vector<JsonNode> source, int depth) {
        for (JsonNode node : source) {
            JsonNode match = null;
            for (JsonNode t : target) {
                if (t.name.equals(node.name)) {
                    match = t;
                }
            }
            if (match != null && match.type == JsonNode.OBJECT && node.type == JsonNode.OBJECT) {
                merge(match.children, node.children, depth + 1);
            } else if (match != null) {
                target.set(target.indexOf(match), node);
            } else {
                target.add(node);
            }
        }
    }

    /** The nodes as the members of one JSON object. */
    public static String toJson(Vector<JsonNode> members) {
        JsonNode object = new JsonNode("json", JsonNode.OBJECT, "");
        object.children = members;
        return object.toJson();
    }
}
