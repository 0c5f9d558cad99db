package SellaRex;

/**
 * How the engine runs a criterion: Ultimate runs the query once per value of an IN list, with
 * the IN replaced by = that value, and joins the rows.
 */
public class CriteriaHint {
    public enum Kind {
        Ultimate
    }

    final Kind kind;
    final int limit;

    public CriteriaHint(Kind kind, int limit) {
        this.kind = kind;
        this.limit = limit;
    }
}
