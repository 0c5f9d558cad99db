/*
 * Joins two filter nodes with AND or OR and can copy itself and print itself as SQL.
 */
package SellaRex;

/** left AND right, or left OR right. */
public class CompoundCondition extends FilterNode {
    private final FilterNode left;
    private final LogicalOperator operator;
    private final FilterNode right;

    public CompoundCondition(WhereClause left, LogicalOperator operator, WhereClause right) {
        this.left = node(left);
        this.operator = operator;
        this.right = node(right);
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public FilterNode getLeft() {
        return left;
    }

    public FilterNode getRight() {
        return right;
    }

    @Override
    public Object clone() {
        return new CompoundCondition(copy(left), operator, copy(right));
    }

    @Override
    public String toString() {
        // Any operator other than Or prints as AND; the parentheses around each pair keep nesting
        // visible, as in (a = 1 OR (b = 2 AND c = 3)).
        String op = operator == LogicalOperator.Or ? " OR " : " AND ";
        return "(" + left + op + right + ")";
    }
}
