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
        SimpleSelect select = (SimpleSelect) top;
        // A select with no table has nothing to flatten.
        if (select.getTable() == null)
            return;
        // first walk any potential subqueries
        SubqueryRewriter rewriter = new SubqueryRewriter(this, exceptions, q, node);
        // Subqueries are rewritten before this level is changed.
        rewriter.rewrite(select);
        boolean shouldDoJoin = true;
        // now iterate through all the joins to determine if there
        // is anything that is not an inner join
        ObjectList<JoinClause> joinClauses = select.getJoins();
        // Holds copies of the base table and of each joined table, with join and parent cleared so
        // they can be chained again.
        ObjectList<TableRef> fullJoin = new ObjectList<TableRef>();
        TableRef table = select.getTable();
        // copy the table without its joins
        fullJoin.add(TableRef.builder(table.getCatalog(), table.getSchema(),
                table.getName()).alias(table.getAlias()).join(
                (JoinClause) null).parent((TableRef) null).columns(
                table.getColumns()).criteria(table.getCriteria()).options(table.getOptions()).hints(
                table.getHints()).build());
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
                table = jc.getTable();
                fullJoin.add(TableRef.builder(table.getCatalog(), table.getSchema(),
                        table.getName()).alias(table.getAlias()).join(
                        (JoinClause) null).parent((TableRef) null).columns(
                        table.getColumns()).criteria(table.getCriteria()).options(table.getOptions()).hints(
                        table.getHints()).build());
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
        ObjectList<ComparisonCondition> comparisons = new ObjectList<ComparisonCondition>();
        ObjectList<Condition> otherExpressions = new ObjectList<Condition>();
        // Comparisons between tables go to comparisons, and everything else goes to
        // otherExpressions.
        QueryUtils.splitConditions(top.getCriteria(), comparisons, otherExpressions);
        // nothing to flatten without two tables and a comparison between them
        if ((fullJoin.size() < 2) || (comparisons.size() == 0))
            return;
        // The chain starts from the copy of the base table.
        table = fullJoin.get(0);
        Condition joinCondition = null;
        // now construct the join as needed
        for (int i = 0; i < fullJoin.size() - 1; i++) {
            // join the next table on the comparison linking it to one of the tables before it
            joinCondition = (Condition) QueryUtils.combine(
                    fullJoinExpressions
                            .get(i),
                    findConditionInRange(comparisons, 0, i,
                            i + 1, fullJoin));
            // Table i + 1 is joined on its own ON condition combined with the first comparison
            // linking it to a table 0..i. Used comparisons are removed, so each is used once. With
            // A, B, C and criteria A.x = B.x AND B.y = C.y, B joins on the first comparison and C
            // on the second.
            table = QueryUtils.join(table, fullJoin.get(i + 1),
                    JoinType.INNER, false, false, joinCondition);
        }
        Condition criteria = null;
        // Comparisons that no join used go back into the criteria.
        otherExpressions.addAll(comparisons);
        // the remaining conditions are combined with AND
        for (Condition c : otherExpressions) {
            // The criteria become null when no condition remains.
            if (criteria == null) {
                criteria = c;
                continue;
            }
            criteria = new CompoundCondition(criteria, CompoundOperator.And,
                    c);
        }
        // change the table
        top.setTable(table);
        // change the criteria
        top.setCriteria(criteria);
    }

    /**
     * Tables are tried from minIdx upward, so the earliest table with a linking comparison wins.
     */
    private ComparisonCondition findConditionInRange(
            ObjectList<ComparisonCondition> comparisons, int minIdx, int maxIdx,
            int compIdx, ObjectList<TableRef> fullJoin) {
        TableRef joined = fullJoin.get(compIdx);
        for (int i = minIdx; i <= maxIdx; i++) {
            TableRef earlier = fullJoin
                    .get(i);
            ComparisonCondition comparison = findCondition(comparisons,
                    earlier, joined);
            if (comparison != null)
                return comparison;
        }
        return null;
    }

    /**
     * Finds the comparison between the columns of the two tables and removes it
     * from the list.
     */
    private ComparisonCondition findCondition(ObjectList<ComparisonCondition> comparisons,
                                              TableRef table1, TableRef table2) {
        // Both sides of each comparison must be ColumnRef. Either orientation matches, and aliases
        // are compared loosely.
        int index = -1;
        for (int i = 0; i < comparisons.size(); i++) {
            TableRef leftTable = ((ColumnRef) comparisons.get(i).getLeft())
                    .getTable();
            TableRef rightTable = ((ColumnRef) comparisons.get(i).getRight())
                    .getTable();
            if ((StringUtils.looseEquals(leftTable.getAlias(),
                    table1.getAlias()))
                    && (StringUtils.looseEquals(
                    rightTable.getAlias(), table2
                            .getAlias()))) {
                index = i;
                break;
            }
            if ((StringUtils.looseEquals(leftTable.getAlias(),
                    table2.getAlias()))
                    && (StringUtils.looseEquals(
                    rightTable.getAlias(), table1
                            .getAlias()))) {
                index = i;
                break;
            }
        }
        ComparisonCondition result = null;
        if (index != -1) {
            result = comparisons.get(index);
            comparisons.remove(index);
        }
        return result;
    }

}
