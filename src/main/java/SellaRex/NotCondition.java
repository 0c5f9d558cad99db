/*
 * Wraps one filter operand and prints it with NOT in front; clone copies the operand.
 */
package SellaRex;

/** NOT operand. */
public class NotCondition extends FilterNode {
    private final FilterNode operand;

    public NotCondition(WhereClause operand) {
        this.operand = node(operand);
    }

    public FilterNode getOperand() {
        return operand;
    }

    @Override
    public Object clone() {
        return new NotCondition(copy(operand));
    }

    @Override
    public String toString() {
        // A CompoundCondition operand is printed as it is; any other operand gets parentheses, as
        // in NOT (a = 1).
        return operand instanceof CompoundCondition ? "NOT " + operand : "NOT (" + operand + ")";
    }
}
