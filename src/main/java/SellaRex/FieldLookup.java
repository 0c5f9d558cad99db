/*
 * Holds a table's column definitions and finds them by name with a linear, case-insensitive
 * search. The first match wins, and callers choose between a null check and two lookups that throw
 * different exception types when a column is missing.
 */
package SellaRex;

/** The columns of a table, found by name ignoring case. */
public class FieldLookup {
    private final FieldDef[] fields;

    public FieldLookup(FieldDef[] fields) {
        this.fields = fields;
    }

    public FieldDef[] getFields() {
        return fields;
    }

    private FieldDef find(String name) {
        for (FieldDef field : fields) {
            // Ignoring case, so "Name" and "NAME" find the same field.
            if (field.getName().equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }

    public boolean contains(String name) {
        return find(name) != null;
    }

    public boolean hasColumn(String name) {
        return contains(name);
    }

    /**
     * Fails with a QueryException, unlike lookup, which reports the same missing column as a
     * ConnectorException.
     */
    public FieldDef getField(String name) throws QueryException {
        FieldDef field = find(name);
        if (field == null) {
            throw new QueryException("Column not found: " + name + ".", 0, ErrorCategory.SQL, null);
        }
        return field;
    }

    public FieldDef lookup(String name) throws ConnectorException {
        FieldDef field = find(name);
        if (field == null) {
            throw new ConnectorException("Column not found: " + name + ".");
        }
        return field;
    }

    public String getProperty(String column, String property) throws QueryException {
        return getField(column).getProperty(property);
    }
}
