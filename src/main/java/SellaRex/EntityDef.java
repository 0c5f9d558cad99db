package SellaRex;

/** A table or view: its name, its type (TABLE or VIEW) and its properties (Description, other:*). */
public class EntityDef implements ParentEntityDef {
    private final String name;
    private final String type;
    private final AttributeSet properties;

    public EntityDef(String name, String type, AttributeSet properties) {
        this.name = name;
        this.type = type;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getProperty(String key) {
        return properties.get(key);
    }

    public String getAttribute(String key) {
        return properties.get(key);
    }

    public AttributeSet getProperties() {
        return properties;
    }
}
