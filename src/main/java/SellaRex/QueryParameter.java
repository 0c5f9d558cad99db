package SellaRex;

/** A column value of a statement's SET or VALUES. */
public class QueryParameter extends FieldValue {

    public QueryParameter(FieldDef field, String value) {
        super(field, value);
    }
}
