/*
 * Holds an immutable reference to a table as a statement names it, with an optional catalog,
 * schema and alias. getFullName joins the non-null parts with dots for name matching, while
 * toString quotes each part through SqlText and adds the alias, to rebuild statement text. Since
 * every field is final, clone just builds an equal new instance.
 */
package SellaRex;

/** A table named in a statement, with its optional catalog, schema and alias. */
public class TableRef implements Cloneable {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String alias;

    public TableRef(String name, String alias) {
        this(null, null, name, alias);
    }

    public TableRef(String catalog, String schema, String name, String alias) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    /** The name with its schema and catalog, dot separated. */
    public String getFullName() {
        // Null parts are skipped, so schema "s" and name "t" with no catalog give "s.t".
        StringBuilder sb = new StringBuilder();
        if (catalog != null)
            sb.append(catalog).append('.');
        if (schema != null)
            sb.append(schema).append('.');
        return sb.append(name).toString();
    }

    /** True when the name or the alias is the given one, ignoring case. */
    public boolean isNamed(String text) {
        // Matches the bare name, the alias or the dotted full name; with schema dbo and name
        // Users, both "DBO.USERS" and "users" match, but a null text never does.
        return text != null && (text.equalsIgnoreCase(name) || text.equalsIgnoreCase(alias)
                || text.equalsIgnoreCase(getFullName()));
    }

    public boolean isSubQuery() {
        return false;
    }

    @Override
    public Object clone() {
        return new TableRef(catalog, schema, name, alias);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (catalog != null)
            sb.append(SqlText.quote(catalog)).append('.');
        if (schema != null)
            sb.append(SqlText.quote(schema)).append('.');
        sb.append(SqlText.quote(name));
        if (alias != null)
            sb.append(" AS ").append(SqlText.quote(alias));
        return sb.toString();
    }
}
