/*
 * Expression node whose value, in both getValue forms, is always ValueHolder.nullValue(). It never
 * counts as or contains an aggregate, and visitors are dispatched to visit(NullNode).
 */
package SellaRex;

public final class NullNode extends ExpressionNode {
    private final SelectStatement select;

    public NullNode(SelectStatement select) {
        this.select = select;
    }

    @Override
    public void accept(NodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    @Override
    public boolean containsAggregate(boolean pseudoValue) {
        return false;
    }

    @Override
    public ValueHolder getValue() {
        return ValueHolder.nullValue();
    }

    @Override
    public ValueHolder getValue(boolean forInGroupBy) {
        return ValueHolder.nullValue();
    }

    public SelectStatement getSelect() {
        return select;
    }

    /**
     * Clones the held select too when present, so the copy shares no SelectStatement with this
     * node.
     */
    @Override
	public Object clone() {
        SelectStatement selectClone = select != null ? (SelectStatement)select.clone() : null;
        return new NullNode(selectClone);
    }
}
