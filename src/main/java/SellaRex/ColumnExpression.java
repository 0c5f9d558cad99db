package SellaRex;

/** A column of a select list, or a column reference in an expression. */
public abstract class ColumnExpression extends FilterNode implements Column {
    private final String name;
    private String alias;
    private boolean explicitAlias;

    public ColumnExpression(String name, String alias, boolean explicitAlias) {
        this.name = name;
        this.alias = alias;
        this.explicitAlias = explicitAlias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isExplicitAlias() {
        return explicitAlias;
    }

    public boolean isAliased() {
        return explicitAlias;
    }

    public boolean matchesName(String other) {
        return other != null && other.equalsIgnoreCase(name);
    }

    /** The expression that gives this column its value, or null. */
    public FilterNode getExpression() {
        return null;
    }

    public boolean hasComputedExpression() {
        return false;
    }

    public boolean isNullExpression() {
        return false;
    }

    public boolean isWildcard() {
        return false;
    }

    public DataType getDataType() {
        return DataType.defaultType();
    }

    /** Copies the alias and its explicit flag from another column. */
    public void copyFrom(ColumnExpression other) {
        if (other == null)
            return;
        alias = other.alias;
        explicitAlias = other.explicitAlias;
    }

    /** The table this column belongs to, when it is a table column. */
    public TableRef getOwner() {
        return this instanceof ColumnSource ? ((ColumnSource) this).getTable() : null;
    }

    /** The alias (or else the name) of the owner table, or null. */
    public String getTableName() {
        TableRef owner = getOwner();
        if (owner == null)
            return null;
        return owner.getAlias() != null ? owner.getAlias() : owner.getName();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public ColumnValue getTarget() {
        return ColumnValue.undefined();
    }

    @Override
    public Column asColumn() {
        return this;
    }

    @Override
    public String toString() {
        FilterNode expr = getExpression();
        String text;
        if (this instanceof FunctionCall)
            text = name + "(" + SqlText.join(((FunctionCall) this).getParameters()) + ")";
        else if (this instanceof OtherColumn) {
            OtherColumn oc = (OtherColumn) this;
            text = oc.getLeft() + (oc.isNegated() ? " = " : " <> ") + oc.getRight();
        } else if (expr != null)
            text = expr.toString();
        else
            text = SqlText.name(getTableName(), name);
        if (explicitAlias && alias != null && !alias.equals(text))
            text += " AS " + SqlText.quote(alias);
        else if (expr != null && name != null && !name.equals(text))
            text += " AS " + SqlText.quote(name);
        return text;
    }
}
