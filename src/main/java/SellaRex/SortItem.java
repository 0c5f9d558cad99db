package SellaRex;

/** One ORDER BY item: an expression and a direction. */
public class SortItem {
    private final WhereClause expression;
    private final SortDirection direction;

    public SortItem(WhereClause expression, SortDirection direction) {
        this.expression = expression;
        this.direction = direction == null ? SortDirection.Asc : direction;
    }

    public WhereClause getExpression() {
        return expression;
    }

    public SortDirection getDirection() {
        return direction;
    }

    /** The column's name when the expression is a column, else null. */
    public String getColumnName() {
        return expression instanceof ColumnExpression ? ((ColumnExpression) expression).getName() : null;
    }

    @Override
    public String toString() {
        return expression + (direction == SortDirection.Desc ? " DESC" : " ASC");
    }
}
