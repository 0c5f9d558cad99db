/*
 * Holds the items of an IN list as WhereClause nodes and prints them in parentheses through
 * SqlText.join; clone copies each item through copy.
 */
package SellaRex;

/** The parenthesized list of values of an IN condition. */
public class ValueList extends FilterNode {
    private final ObjectList<WhereClause> values;

    public ValueList(ObjectList<WhereClause> values) {
        this.values = values == null ? new ObjectList<WhereClause>() : values;
    }

    public ObjectList<WhereClause> getValues() {
        return values;
    }

    @Override
    public boolean isVariable() {
        // A null item or any non-variable item makes the whole list non-variable; an empty list
        // counts as variable.
        for (WhereClause v : values)
            if (v == null || !v.isVariable())
                return false;
        return true;
    }

    @Override
    public Object clone() {
        ObjectList<WhereClause> copy = new ObjectList<WhereClause>();
        for (WhereClause v : values)
            copy.add(copy(v));
        return new ValueList(copy);
    }

    @Override
    public String toString() {
        return "(" + SqlText.join(values) + ")";
    }
}
