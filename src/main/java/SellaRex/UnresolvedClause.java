package SellaRex;

/** A part of a statement that could not be sent to the data source and is left to the engine. */
public class UnresolvedClause {
    private final FilterNode node;
    private final ClauseType type;

    public UnresolvedClause(FilterNode node, ClauseType type) {
        this.node = node;
        this.type = type;
    }

    public FilterNode getNode() {
        return node;
    }

    public ClauseType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + ": " + node;
    }
}
