package SellaRex;

import java.util.ArrayList;

/** One side of a comparison the engine resolved: a column of the table, or a value (or a list of values). */
public class FilterTerm {
    public FieldDef field;
    public WhereClause operand;
    private String text;
    private ArrayList<String> values;

    public FieldDef getField() {
        return field;
    }

    /** The column's name as written, or the value as text. */
    public String getText() {
        return text;
    }

    public String getValue() {
        return text;
    }

    /** The values of an IN list, or null. */
    public ArrayList<String> getValues() {
        return values;
    }

    void setColumn(WhereClause operand, FieldDef field, String name) {
        this.operand = operand;
        this.field = field;
        this.text = name;
    }

    void setValue(WhereClause operand, String text, ArrayList<String> values) {
        this.operand = operand;
        this.text = text;
        this.values = values;
    }
}
