/*
 * Lets a binary expression sit in a select list as a column whose value comes from the wrapped
 * expression. It never matches a name lookup, and it yields the expression's value only when that
 * expression is variable, otherwise the null value holder.
 */
package SellaRex;

public final class ExpressionWrapper extends ColumnExpression implements DerivedColumn
{
    private final BinaryExpression expression;
    
    public ExpressionWrapper(final BinaryExpression expr) {
        // No name and not aliased.
        super(null, null, false);
        this.expression = expr;
    }
    
    public ExpressionWrapper(final String name, final BinaryExpression expr) {
        // Counts as aliased exactly when a name is given.
        super(name, name, name != null);
        this.expression = expr;
    }
    
    public ExpressionWrapper(final String name, final BinaryExpression expr, final boolean hasName) {
        super(name, name, hasName);
        this.expression = expr;
    }
    
    public WhereClause getWrapped() {
        return this.expression;
    }
    
    @Override
    public boolean matchesName(final String toMatch) {
        // Always false, so the wrapper cannot be found by name.
        return false;
    }
    
    @Override
    public boolean isVariable() {
        return this.expression != null && this.expression.isVariable();
    }
    
    @Override
    public ValueHolder getValue() {
        if (this.isVariable()) {
            return this.expression.getValue();
        }
        return ValueHolder.nullValue();
    }
    
    @Override
    public Object clone() {
        // The copy shares the same expression object.
        final ExpressionWrapper result = new ExpressionWrapper(this.getName(), this.expression, this.isAliased());
        result.copyFrom(this);
        return result;
    }
}
