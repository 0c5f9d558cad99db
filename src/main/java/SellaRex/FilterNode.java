package SellaRex;

/** Base class of every node of a parsed statement. */
public abstract class FilterNode implements Condition, Cloneable {

    /** The constant value of this node, or null when it has none. */
    public ValueHolder getValue() {
        return null;
    }

    @Override
    public boolean isVariable() {
        return false;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The node behind a WhereClause; every node of the tree is a FilterNode. */
    static FilterNode node(WhereClause clause) {
        if (clause == null || clause instanceof FilterNode)
            return (FilterNode) clause;
        throw new QueryException("Unsupported expression node: " + clause.getClass().getName());
    }

    /** A deep copy of a node, or null. */
    static FilterNode copy(WhereClause clause) {
        FilterNode n = node(clause);
        return n == null ? null : (FilterNode) n.clone();
    }
}
