/*
 * Walks only select items that have criteria, and hands each one, with its query and walk context,
 * to a new CriteriaRewriter that rewrites the criteria.
 */
package core;

import java.util.List;

/**
 * Combines the criteria of a select item.
 */
final class CombineCriteriaWalker extends CriteriaWalker {
    public CombineCriteriaWalker(Query q, List<Exception> exceptions) {
        super(WalkerType.CombineCriteria, q, exceptions);
    }

    @Override
    public void walk(SelectItem top, WalkContext node) {
        CriteriaRewriter rewriter = new CriteriaRewriter(null, exceptions, top);
        rewriter.rewrite(top, query, node);
    }

    @Override
    protected boolean shouldWalk(SelectItem item) {
        return hasCriteria(item);
    }
}
