package core;

import java.util.List;

/**
 * Flattens a chain of inner and natural joins into a single join chain whose
 * join conditions are taken from the comparisons in the criteria.
 */
public class JoinFlattener extends QueryTreeWalker {

    public JoinFlattener(QueryTreeWalker qtw, List<Exception> exceptions) {
        super(qtw, exceptions);
    }


    @Override
    @SuppressWarnings("unchecked")
    public void walk(SelectItem top, Query q, WalkContext node) throws Exception {
        // Each side of a set operation is flattened on its own.
        if (top instanceof SetOperation) {
            walk(((SetOperation) top).getLeft(), q, node);
            walk(((SetOperation) top).getRight(), q, node);
            return;
        }
        SimpleSelect join = (SimpleSelect) top;
        // A select with no table has nothing to flatten.
        if (join.getTable() == null)
            return;
        // first walk any potential subqueries
        SubqueryRewriter rewriter = new SubqueryRewriter(this, exceptions, q, node);
        // Subqueries are rewritten before this level is changed.
        rewriter.rewrite(join);
        boolean shouldDoJoin = true;
        // now iterate through all the joins to determine if there
        // is anything that is not an inner join
        ObjectList<JoinClause> joinClauses = join.getJoins();
        // Holds copies of the base table and of each joined table, with join and parent cleared so
        // they can be chained again.
        ObjectList<TableRef> fullJoin = new ObjectList<TableRef>();
        TableRef bqt = join.getTable();
        // copy the table without its joins
        fullJoin.add(TableRef.builder(bqt.getCatalog(), bqt.getSchema(),
                bqt.getName()).alias(bqt.getAlias()).join(
                (JoinClause) null).parent((TableRef) null).columns(
                bqt.getColumns()).criteria(bqt.getCriteria()).options(bqt.getOptions()).hints(
                bqt.getHints()).build());
        ObjectList<Condition> fullJoinExpressions = new ObjectList<Condition>();
        // go through each join and adjust
        for (JoinClause jc : joinClauses) {
            // A single outer or other join, or a subquery table, leaves the whole select
            // unchanged.
            if ((jc.getType() == JoinType.INNER)
                    || (jc.getType() == JoinType.NATURAL)) {
                if (jc.getTable().isSubquery()) {
                    shouldDoJoin = false; // subqueries are not flattened
                    break;
                }
                // copy the table without its joins
                bqt = jc.getTable();
                fullJoin.add(TableRef.builder(bqt.getCatalog(), bqt.getSchema(),
                        bqt.getName()).alias(bqt.getAlias()).join(
                        (JoinClause) null).parent((TableRef) null).columns(
                        bqt.getColumns()).criteria(bqt.getCriteria()).options(bqt.getOptions()).hints(
                        bqt.getHints()).build());
                // Entry i is the ON condition of the join that brings in table i + 1.
                fullJoinExpressions.add(jc.getCondition());
            } else {
                shouldDoJoin = false;
                break;
            }
        }
        if (!shouldDoJoin) {
            return;
        }
        // split the criteria into comparisons between tables and the other conditions
        ObjectList<ComparisonCondition> conditionMap = new ObjectList<ComparisonCondition>();
        ObjectList<Condition> otherExpressions = new ObjectList<Condition>();
        // Comparisons between tables go to conditionMap, and everything else goes to
        // otherExpressions.
        QueryUtils.splitConditions(top.getCriteria(), conditionMap, otherExpressions);
        // nothing to flatten without two tables and a comparison between them
        if ((fullJoin.size() < 2) || (conditionMap.size() == 0))
            return;
        // The chain starts from the copy of the base table.
        bqt = fullJoin.get(0);
        Condition cc = null;
        // now construct the join as needed
        for (int i = 0; i < fullJoin.size() - 1; i++) {
            // join the next table on the comparison linking it to one of the tables before it
            cc = (Condition) QueryUtils.combine(
                    (Condition) fullJoinExpressions
                            .get(i),
                    findConditionInRange(conditionMap, 0, i,
                            i + 1, fullJoin));
            // Table i + 1 is joined on its own ON condition combined with the first comparison
            // linking it to a table 0..i. Used comparisons are removed, so each is used once. With
            // A, B, C and criteria A.x = B.x AND B.y = C.y, B joins on the first comparison and C
            // on the second.
            bqt = QueryUtils.join(bqt, fullJoin.get(i + 1),
                    JoinType.INNER, false, false, cc);
        }
        Condition bc = null;
        // Comparisons that no join used go back into the criteria.
        otherExpressions.addAll(conditionMap);
        // the remaining conditions are combined with AND
        for (Condition c : otherExpressions) {
            // The criteria become null when no condition remains.
            if (bc == null) {
                bc = c;
                continue;
            }
            bc = new CompoundCondition(bc, CompoundOperator.And,
                    c);
        }
        // change the table
        top.setTable(bqt);
        // change the criteria
        top.setCriteria(bc);
    }

    /**
     * Tables are tried from minIdx upward, so the earliest table with a linking comparison wins.
     */
    private ComparisonCondition findConditionInRange(
            ObjectList<ComparisonCondition> search, int minIdx, int maxIdx,
            int compIdx, ObjectList<TableRef> fullJoin) {
        TableRef alias1 = fullJoin.get(compIdx);
        for (int i = minIdx; i <= maxIdx; i++) {
            TableRef alias2 = (TableRef) fullJoin
                    .get(i);
            ComparisonCondition cc = findCondition(search,
                    alias2, alias1);
            if (cc != null)
                return cc;
        }
        return null;
    }

    /**
     * Finds the comparison between the columns of the two tables and removes it
     * from the list.
     */
    private ComparisonCondition findCondition(ObjectList<ComparisonCondition> window,
                                              TableRef alias1, TableRef alias2) {
        // Both sides of each comparison must be ColumnRef. Either orientation matches, and aliases
        // are compared loosely.
        int index = -1;
        for (int i = 0; i < window.size(); i++) {
            TableRef e1 = ((ColumnRef) window.get(i).getLeft())
                    .getTable();
            TableRef r1 = ((ColumnRef) window.get(i).getRight())
                    .getTable();
            if ((StringUtils.looseEquals(e1.getAlias(),
                    alias1.getAlias()))
                    && (StringUtils.looseEquals(
                    r1.getAlias(), alias2
                            .getAlias()))) {
                index = i;
                break;
            }
            if ((StringUtils.looseEquals(e1.getAlias(),
                    alias2.getAlias()))
                    && (StringUtils.looseEquals(
                    r1.getAlias(), alias1
                            .getAlias()))) {
                index = i;
                break;
            }
        }
        ComparisonCondition result = null;
        if (index != -1) {
            result = (ComparisonCondition) window.get(index);
            window.remove(index);
        }
        return result;
    }

}
