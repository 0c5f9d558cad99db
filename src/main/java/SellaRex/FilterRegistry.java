package SellaRex;

/** Where a registered filter applies. */
public class FilterRegistry {

    public enum Scope {
        SELECT
    }
}
