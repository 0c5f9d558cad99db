/*
 * Represents one binary comparison in a filter tree, holding its two operand nodes and its
 * operator; it can copy itself and print itself back as SQL text using the operator's symbol.
 */
package SellaRex;

/** A comparison: left op right, for op one of the Operator values. */
public class ComparisonCondition extends FilterNode {
    private final FilterNode left;
    private final Operator operator;
    private final FilterNode right;

    public ComparisonCondition(WhereClause left, Operator operator, WhereClause right) {
        this.left = node(left);
        this.operator = operator;
        this.right = node(right);
    }

    public FilterNode getLeft() {
        return left;
    }

    public FilterNode getRight() {
        return right;
    }

    public Operator getOperator() {
        return operator;
    }

    public static String symbol(Operator op) {
        switch (op) {
        case EQUAL: return "=";
        case NOT_EQUAL: return "<>";
        case SMALLER_EQUAL: return "<=";
        case SMALLER: return "<";
        case BIGGER_EQUAL: return ">=";
        case BIGGER: return ">";
        case IS: return "IS";
        case IS_NOT: return "IS NOT";
        case IN: return "IN";
        case NOT_IN: return "NOT IN";
        case LIKE: return "LIKE";
        // Any Operator value not matched above falls to the default and prints as NOT LIKE.
        default: return "NOT LIKE";
        }
    }

    @Override
    public Object clone() {
        // Both operands pass through copy, while the operator is reused as it is because enum
        // constants are shared.
        return new ComparisonCondition(copy(left), operator, copy(right));
    }

    @Override
    public String toString() {
        // No parentheses are added, as in Id >= 5; grouping comes from an enclosing
        // CompoundCondition.
        return left + " " + symbol(operator) + " " + right;
    }
}
