package SellaRex;

/** A predicate without comparison: a boolean column, function or value standing alone. */
public class BasicCondition extends FilterNode {
    private final FilterNode expression;

    public BasicCondition(WhereClause expression) {
        this.expression = node(expression);
    }

    public FilterNode getExpression() {
        return expression;
    }

    @Override
    public Object clone() {
        return new BasicCondition(copy(expression));
    }

    @Override
    public String toString() {
        return String.valueOf(expression);
    }
}
