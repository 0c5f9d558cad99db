package SellaRex;

/** A node of an expression: it takes visitors, may be an aggregate, and gives a value. */
public abstract class ExpressionNode {

    public abstract void accept(NodeVisitor visitor) throws Exception;

    public abstract boolean isAggregate();

    public abstract boolean containsAggregate(boolean pseudoValue);

    public abstract ValueHolder getValue();

    public abstract ValueHolder getValue(boolean forInGroupBy);
}
