package SellaRex;

/**
 * Rewrites a statement before it runs: beginQuery decides whether it applies, collectCriteria sees
 * the FROM table, captureCountField each column, and appendDeletedCriteria (with clauseKind
 * CRITERIA) answers the new WHERE.
 */
public abstract class QueryRewriter {
    protected ClauseKind clauseKind = ClauseKind.NONE;

    public void rewrite(SqlSource query) throws Exception {
        SelectItem statement = query.getStatement();
        if (!beginQuery(query) || shouldSkip(statement)) {
            return;
        }
        collectCriteria(statement.getTable());
        if (statement instanceof SelectStatement) {
            for (ColumnExpression column : ((SelectStatement) statement).getColumns()) {
                captureCountField(column);
            }
        }
        clauseKind = ClauseKind.CRITERIA;
        statement.setWhere((FilterNode) appendDeletedCriteria((Condition) statement.getWhere()));
        clauseKind = ClauseKind.NONE;
    }

    protected boolean beginQuery(SqlSource query) throws Exception {
        return true;
    }

    /** Only SELECT statements are rewritten. */
    protected boolean shouldSkip(SelectItem item) throws Exception {
        return item.getOperation() != Operation.SELECT;
    }

    protected Condition appendDeletedCriteria(Condition where) throws Exception {
        return where;
    }

    protected TableRef collectCriteria(TableRef from) throws Exception {
        return from;
    }

    protected ColumnExpression captureCountField(ColumnExpression column) throws Exception {
        return column;
    }
}
