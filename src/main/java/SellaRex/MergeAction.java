package SellaRex;

/** The action a WHEN clause of a MERGE statement takes. */
public abstract class MergeAction {
    private final MergeActionType type;

    protected MergeAction(MergeActionType type) {
        this.type = type;
    }
}
