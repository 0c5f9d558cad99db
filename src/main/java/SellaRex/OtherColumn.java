package SellaRex;

/**
 * Implements a column that is defined by comparing the values of two other columns. Without negation
 * the result is true when the two values differ; with negation it is true when they are equal.
 */
public final class OtherColumn extends AbstractColumn {

    /**
     * LHS of the comparison.
     */
    private final Column left;

    /**
     * RHS of the comparison.
     */
    private final Column right;

    /**
     * TRUE if the test is negated. 
     */
    private final boolean negate;

    /**
     * Constructs a named column defined by comparing two other columns.
     * @param id column identifier.
     * @param label column label.
     * @param left LHS of the comparison.
     * @param right RHS of the comparison.
     * @param negate TRUE if the test is negated.
     */
    public OtherColumn( String id,
                        String label,
                        Column left,
                        Column right,
                        boolean negate ) {
        // The third argument is true only when a label is given. The shorter constructor always
        // passes id as the label.
        super( id, label, ( label != null ) );
        this.left = left;
        this.right = right;
        this.negate = negate;
    }

    /**
     * Constructs a named column defined by comparing two other columns.
     * @param id column identifier.
     * @param left LHS of the comparison.
     * @param right RHS of the comparison.
     * @param negate TRUE if the test is negated.
     */
    public OtherColumn( String id,
                        Column left,
                        Column right,
                        boolean negate ) {
        this( id, id, left, right, negate );
    }

    /**
     * @return LHS of the comparison.
     */
    public Column getLeft() {
        return left;
    }

    /**
     * @return RHS of the comparison.
     */
    public Column getRight() {
        return right;
    }

    /**
     * @return TRUE if the test is negated.
     */
    public boolean isNegated() {
        return negate;
    }

    @Override
    public Column asColumn() {
        return this;
    }

    /**
     * @return TRUE if both operands are present and both report isEmpty().
     */
    @Override
    public boolean isEmpty() {
        // A missing operand counts as not empty.
        if( left == null || right == null ) {
            return false;
        } else {
            return left.isEmpty() && right.isEmpty();
        }
    }

    @Override
    public ColumnValue getTarget() {
        // A true or false target is computed only when both operands report empty. Otherwise the
        // target is undefined.
        if( !isEmpty() ) {
            return ColumnValue.undefined();
        } else {
            // Get LHS and RHS targets
            ColumnValue leftTarget = left.getTarget();
            ColumnValue rightTarget = right.getTarget();
            
            // Determine if targets are empty (or null) or not.
            boolean leftEmpty = ( leftTarget == null || ValueType.NULL == leftTarget.getType() );
            boolean rightEmpty = ( rightTarget == null || ValueType.NULL == rightTarget.getType() );

            // Decide whether to set the target to t/f depending on the values of leftEmpty, rightEmpty
            // and the negation flag.
            boolean value = leftEmpty && rightEmpty ? false : ( leftEmpty != rightEmpty ? true : !leftTarget.equals( rightTarget ) );
            value = ( negate ? !value : value );
            return value ? ColumnValue.trueValue() : ColumnValue.falseValue();
        }
    }

    /**
     * @return a copy of this expression.
     */
    @Override
    public Object clone() {
        // The copy holds the same operand column objects, not copies of them.
        OtherColumn copy = new OtherColumn( getId(), getLabel(), left, right, negate );
        copy.copyFrom( this );
        return copy;
    }

    /**
     * @param columnId identifier of column.
     * @return <code>true</code> if the supplied identifier equals this column's identifier, ignoring case.
     */
    @Override
    public boolean matches( String columnId ) {
        // A null id never matches, and matching ignores case, so "ABC" matches an id of "abc".
        return columnId != null && columnId.equalsIgnoreCase( getId() );
    }
}
