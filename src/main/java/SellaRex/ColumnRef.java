package SellaRex;

/** A column named in a statement, optionally qualified by a table name or alias. */
public class ColumnRef extends TableColumn {
    private final String qualifier;

    public ColumnRef(String name) {
        this(null, null, name, null);
    }

    public ColumnRef(TableRef table, String name) {
        this(table, qualifierOf(table), name, null);
    }

    public ColumnRef(TableRef table, String name, String alias) {
        this(table, qualifierOf(table), name, alias);
    }

    /** A column written as qualifier.name (the qualifier may be null), with an optional alias. */
    public ColumnRef(TableRef table, String qualifier, String name, String alias) {
        super(table, name, alias != null ? alias : name, null, alias != null);
        this.qualifier = qualifier;
    }

    private static String qualifierOf(TableRef table) {
        if (table == null)
            return null;
        return table.getAlias() != null ? table.getAlias() : table.getName();
    }

    /** The table alias or name the column was written with, or null. */
    public String getQualifier() {
        return qualifier;
    }

    @Override
    public Object clone() {
        ColumnRef copy = new ColumnRef(getTable(), qualifier, getName(), isExplicitAlias() ? getAlias() : null);
        copy.copyFrom(this);
        return copy;
    }
}
