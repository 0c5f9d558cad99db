/*
 * Represents an IN or NOT IN test as a comparison whose right side is the value list.
 */
package SellaRex;

/** x IN (a, b, ...) or x NOT IN (a, b, ...). */
public class ListCondition extends ComparisonCondition {

    public ListCondition(WhereClause left, Operator operator, ValueList values) {
        // check runs as an argument of the super call, so any other operator is rejected before
        // the object is built.
        super(left, check(operator), values);
    }

    public ListCondition(WhereClause left, boolean not, ValueList values) {
        this(left, not ? Operator.NOT_IN : Operator.IN, values);
    }

    private static Operator check(Operator op) {
        if (op != Operator.IN && op != Operator.NOT_IN)
            throw new QueryException("A list condition takes IN or NOT IN, not " + op);
        return op;
    }

    public ValueList getValueList() {
        return (ValueList) getRight();
    }

    public ObjectList<WhereClause> getValues() {
        return getValueList().getValues();
    }

    @Override
    public Object clone() {
        // Builds a new condition from copies of both sides rather than sharing them.
        return new ListCondition(copy(getLeft()), getOperator(), (ValueList) copy(getRight()));
    }
}
