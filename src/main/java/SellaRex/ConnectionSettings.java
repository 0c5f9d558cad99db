package SellaRex;

/**
 * Checks the connection properties a user gave (sourceProperties) and derives the settings the
 * engine uses (properties). Subclasses add the data source's own rules in configure().
 */
public abstract class ConnectionSettings {
    protected boolean enabled;
    protected AttributeSet sourceProperties = new AttributeSet();
    protected AttributeSet properties = new AttributeSet();

    public abstract void configure() throws QueryException;

    /** Takes the given properties, checks them, and returns the settings derived from them. */
    public AttributeSet apply(AttributeSet given) throws QueryException {
        sourceProperties = given;
        properties = new AttributeSet();
        StringUtils.copy(given, properties, true);
        if (enabled) {
            configure();
        }
        return properties;
    }

    protected void requireProperty(String name, boolean nonEmpty) throws QueryException {
        if (nonEmpty ? StringUtils.isNullOrEmpty(sourceProperties.get(name)) : !sourceProperties.has(name)) {
            throw MessageFormatter.createError(StringUtils.format("The {0} connection property is required.", name));
        }
    }

    /** Whether the property has a value; the value is carried into the settings. */
    protected boolean hasProperty(String name) {
        String value = sourceProperties.get(name);
        if (StringUtils.isNullOrEmpty(value)) {
            return false;
        }
        properties.set(name, value);
        return true;
    }

    /** Checks that the property holds one of the choices; a missing one takes the default. */
    protected void checkChoiceProperty(String name, boolean ignoreCase, String choices, boolean required, String defaultValue)
            throws QueryException {
        String value = sourceProperties.get(name);
        if (StringUtils.isNullOrEmpty(value)) {
            if (required && defaultValue == null) {
                requireProperty(name, true);
            }
            value = defaultValue;
        } else {
            String match = null;
            for (String choice : StringUtils.split(choices, true, ",")) {
                if (ignoreCase ? choice.equalsIgnoreCase(value) : choice.equals(value)) {
                    match = choice;
                }
            }
            if (match == null) {
                throw MessageFormatter.formatError("The value of the {0} connection property must be one of {1}.", name, choices);
            }
            value = match;
        }
        properties.set(name, value);
    }

    public boolean isOrderEnabled() {
        return StringUtils.toBoolean(properties.get("UseDefaultOrderBy"), true);
    }
}
