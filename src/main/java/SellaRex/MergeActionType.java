package SellaRex;

/** The kinds of MERGE actions. */
public enum MergeActionType {
    MERGE_DELETE
}
