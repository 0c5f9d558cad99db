package SellaRex;

/** A condition kept in its own group. The parser does not make these for plain parentheses. */
public class NestedCondition extends FilterNode {
    private final FilterNode inner;

    public NestedCondition(WhereClause inner) {
        this.inner = node(inner);
    }

    public WhereClause getInner() {
        return inner;
    }

    @Override
    public Object clone() {
        return new NestedCondition(copy(inner));
    }

    @Override
    public String toString() {
        return "(" + inner + ")";
    }
}
