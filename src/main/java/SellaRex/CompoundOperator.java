package SellaRex;

/** The logical operators of a CompoundCondition, under the names the callers use. */
public final class CompoundOperator {
    public static final LogicalOperator And = LogicalOperator.And;
    public static final LogicalOperator Or = LogicalOperator.Or;

    private CompoundOperator() {
    }
}
