package SellaRex;

import java.util.Hashtable;

/** A table or view a metadata handler lists, with its other:* settings as properties. */
public class TableInfo {
    private final String name;
    private String catalog;
    private String schema;
    private String description;
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    public TableInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Sets a property; a null value is not kept. */
    public void setProperty(String key, String value) {
        if (value != null) {
            properties.put(key, value);
        }
    }

    public Hashtable<String, String> getProperties() {
        return properties;
    }
}
