/*
 * Holds the description of one column while a metadata table is assembled: its name, the schema
 * and catalog it belongs to, its type (string unless set), size, key, read-only and locked flags,
 * and free-form text properties. Any instance can also act as the Comparator for sorting a list of
 * ColumnInfo objects, and the comparing instance's own fields play no part in the result.
 */
package SellaRex;

import java.util.Comparator;
import java.util.Hashtable;

/**
 * A column a metadata table builds before it is committed; as a Comparator it orders key columns
 * first, then by name ignoring case.
 */
public class ColumnInfo implements Comparator<ColumnInfo> {
    public boolean pseudoColumn;
    public String referenceName;
    private final String name;
    private String schemaName;
    private String catalogName;
    private String description;
    private String internalName;
    private String dataType = "string";
    private int size;
    private boolean key;
    private boolean readOnly;
    private boolean locked;
    final Hashtable<String, String> properties = new Hashtable<String, String>();

    public ColumnInfo(String name) {
        this.name = name;
    }

    /**
     * Key columns sort ahead of the rest, and within each group names compare ignoring case; with
     * key column "ID" and plain columns "name" and "Age" the order is ID, Age, name.
     */
    @Override
    public int compare(ColumnInfo a, ColumnInfo b) {
        if (a.key != b.key) {
            return a.key ? -1 : 1;
        }
        return a.name.compareToIgnoreCase(b.name);
    }

    public String getName() { return name; }
    public String getSchemaName() { return schemaName; }
    public void setSchemaName(String schemaName) { this.schemaName = schemaName; }
    public String getCatalogName() { return catalogName; }
    public void setCatalogName(String catalogName) { this.catalogName = catalogName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getInternalName() { return internalName; }
    public void setInternalName(String internalName) { this.internalName = internalName; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public boolean isKey() { return key; }
    public void setKey(boolean key) { this.key = key; }
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }

    /** Sets a property; a null value is not kept. */
    public void setProperty(String key, String value) {
        // Hashtable.put throws a NullPointerException on a null value, so this check keeps the
        // call from failing and leaves any earlier value for the key in place.
        if (value != null) {
            properties.put(key, value);
        }
    }
}
