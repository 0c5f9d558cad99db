package SellaRex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A set of named text values. Names are matched ignoring case; each name holds a list of values:
 * a set with the name ending in '#' adds one, a set without it replaces them.
 */
public class AttributeSet {
    private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, List<String>> values = new LinkedHashMap<String, List<String>>();

    public String get(String name) {
        List<String> list = values.get(key(name));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public String getProperty(String name) {
        return get(name);
    }

    public List<String> getAll(String name) {
        List<String> list = values.get(key(name));
        return list == null ? new ArrayList<String>() : list;
    }

    public void set(String name, String value) {
        String key = key(name);
        List<String> list = values.get(key);
        if (list == null || !name.endsWith("#")) {
            list = new ArrayList<String>();
            values.put(key, list);
            names.put(key, name);
        }
        list.add(value);
    }

    /** Adds a value to the list of values of a name. */
    void add(String name, String value) {
        String key = key(name);
        if (!values.containsKey(key)) {
            values.put(key, new ArrayList<String>());
            names.put(key, name);
        }
        values.get(key).add(value);
    }

    public void put(String name, String value) {
        set(name, value);
    }

    public void remove(String name) {
        values.remove(key(name));
        names.remove(key(name));
    }

    public boolean has(String name) {
        return values.containsKey(key(name));
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** The names in the order they were first set, as they were written. */
    public List<String> names() {
        return new ArrayList<String>(names.values());
    }

    private static String key(String name) {
        return (name.endsWith("#") ? name.substring(0, name.length() - 1) : name).toLowerCase();
    }
}
