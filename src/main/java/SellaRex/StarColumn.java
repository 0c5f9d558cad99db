/*
 * Models a bare or qualified wildcard select item as a TableColumn built with "*" in both of its
 * string arguments. isWildcard is always true, and clone copies the table and qualifier into a
 * fresh instance.
 */
package SellaRex;

/** The * of a select list, or t.*. */
public class StarColumn extends TableColumn {
    private final String qualifier;

    public StarColumn() {
        this(null, null);
    }

    public StarColumn(TableRef table, String qualifier) {
        super(table, "*", "*", null, false);
        this.qualifier = qualifier;
    }

    public String getQualifier() {
        return qualifier;
    }

    @Override
    public boolean isWildcard() {
        return true;
    }

    @Override
    public Object clone() {
        return new StarColumn(getTable(), qualifier);
    }
}
