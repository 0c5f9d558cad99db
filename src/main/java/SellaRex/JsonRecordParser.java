package SellaRex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON response into records. Each node at the repeat path is a record (each item when it
 * is an array); nested values are flattened into dotted names. A second, deeper repeat path makes
 * one record per node below it, holding the outer node's values with only that inner node in place
 * of its siblings. Extra columns are read from absolute paths and added to every record.
 */
public class JsonRecordParser {
    public static final String JSON_FORMAT = "JSON";

    private final RequestContext context;
    private String format = JSON_FORMAT;
    private Hashtable<String, String> columns = new Hashtable<String, String>();
    private final List<String> repeatPaths = new ArrayList<String>();
    private boolean flatten = true;
    private final ArrayList<DataRecord> records = new ArrayList<DataRecord>();
    private JsonNode document;

    public JsonRecordParser(RequestContext context) {
        this.context = context;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** Columns by absolute path, the repeat path (several separated by ';'), and whether nested values are kept. */
    public void configure(Hashtable columns, String repeatPath, boolean flatten) {
        this.columns = columns == null ? new Hashtable<String, String>() : columns;
        this.flatten = flatten;
        repeatPaths.clear();
        for (String path : (repeatPath == null ? "/" : repeatPath).split(";")) {
            if (path.trim().length() > 0) {
                repeatPaths.add(path.trim());
            }
        }
    }

    public void parse(String json) {
        records.clear();
        document = new JsonReader().parse("json", json);
        String outer = repeatPaths.isEmpty() ? "/" : repeatPaths.get(0);
        List<JsonNode> found = new ArrayList<JsonNode>();
        JsonReader.select(document, outer, found);
        for (JsonNode node : expand(found)) {
            List<JsonNode> inner = new ArrayList<JsonNode>();
            if (repeatPaths.size() > 1) {
                JsonReader.select(node, node.name + "/" + relative(repeatPaths.get(1), outer), inner);
            }
            inner = expand(inner);
            if (inner.isEmpty()) {
                records.add(toRecord(node, null));
            }
            for (JsonNode only : inner) {
                records.add(toRecord(node, only));
            }
        }
    }

    public ArrayList getRecords() {
        return records;
    }

    /** The last parsed document. */
    public JsonNode getDocument() {
        return document;
    }

    /** The value of the first node at an absolute path of the last document, or null. */
    public String getValue(String path) {
        List<JsonNode> found = new ArrayList<JsonNode>();
        JsonReader.select(document, path, found);
        return found.isEmpty() || found.get(0).isContainer() || found.get(0).type == JsonNode.NULL ? null : found.get(0).value;
    }

    private static List<JsonNode> expand(List<JsonNode> nodes) {
        List<JsonNode> items = new ArrayList<JsonNode>();
        for (JsonNode n : nodes) {
            if (n.type == JsonNode.ARRAY) {
                items.addAll(n.children);
            } else {
                items.add(n);
            }
        }
        return items;
    }

    private static String relative(String inner, String outer) {
        String o = ("/" + outer).replaceAll("/+", "/").replaceAll("/$", "");
        String i = ("/" + inner).replaceAll("/+", "/").replaceAll("/$", "");
        return i.regionMatches(true, 0, o, 0, o.length()) ? i.substring(o.length()).replaceAll("^/+", "") : i;
    }

    private DataRecord toRecord(JsonNode node, JsonNode only) {
        DataRecord record = new DataRecord();
        if (node.isContainer()) {
            flatten(node, "", record, only);
        } else if (node.type != JsonNode.NULL) {
            record.add(node.name, node.value);
        }
        for (Map.Entry<String, String> column : columns.entrySet()) {
            String value = getValue(column.getValue());
            if (value != null) {
                record.set(column.getKey(), value);
            }
        }
        return record;
    }

    private void flatten(JsonNode node, String prefix, DataRecord record, JsonNode only) {
        for (JsonNode child : node.children) {
            if (only != null && node.type == JsonNode.ARRAY && node.children.contains(only) && child != only) {
                continue;
            }
            String name = node.type == JsonNode.ARRAY ? prefix : (prefix.length() == 0 ? child.name : prefix + "." + child.name);
            if (child.isContainer()) {
                if (flatten) {
                    flatten(child, name, record, only);
                }
            } else if (child.type != JsonNode.NULL) {
                record.add(name, child.value);
            }
        }
    }
}
