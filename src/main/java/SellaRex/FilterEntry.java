/*
 * Holds one comparison from a WHERE clause together with the column definition it refers to. Its
 * value is the text form of the right side, which is null unless that side is a parameter.
 */
package SellaRex;

/** A condition column = value the data source takes in its URL. */
public class FilterEntry {
    private final WhereClause left;
    private final WhereClause right;
    private final Operator operator;
    private final FieldDef field;

    public FilterEntry(WhereClause left, WhereClause right, Operator operator, FieldDef field) {
        this.left = left;
        this.right = right;
        this.operator = operator;
        this.field = field;
    }

    public FieldDef getField() {
        return field;
    }

    public String getValue() {
        return FilterHelper.valueText(right);
    }
}
