package SellaRex;

/** A derived column known by an identifier and a label. */
public abstract class AbstractColumn extends ColumnExpression {

    public AbstractColumn(String id, String label, boolean hasLabel) {
        super(id, label, hasLabel);
    }

    public String getId() {
        return getName();
    }

    public String getLabel() {
        return getAlias();
    }

    /** True when the given identifier is this column's. */
    public abstract boolean matches(String columnId);
}
