package SellaRex;

import java.util.Hashtable;

/** The values of a page that lie outside its rows, such as count and total. */
public class PageData {
    private final Hashtable<String, String> values = new Hashtable<String, String>();

    void put(String name, String value) {
        if (value != null) {
            values.put(name, value);
        }
    }

    public String getValue(String name) {
        return values.get(name);
    }
}
