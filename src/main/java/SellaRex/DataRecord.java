package SellaRex;

import java.util.HashMap;
import java.util.Map;

/**
 * One record read from a response. Nested values are named by dotted paths ("owner.id"), and a
 * path through an array holds one value per item.
 */
public class DataRecord extends AttributeSet {

    public String getValue(String path) {
        return get(path);
    }

    public void setValues(HashMap values) {
        for (Object e : values.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            set((String) entry.getKey(), (String) entry.getValue());
        }
    }
}
