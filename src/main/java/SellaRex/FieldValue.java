package SellaRex;

/** A value given for a column in an INSERT or UPDATE, as text. */
public class FieldValue {
    private final FieldDef field;
    private final String value;

    public FieldValue(FieldDef field, String value) {
        this.field = field;
        this.value = value;
    }

    public FieldDef getField() {
        return field;
    }

    public String getValue() {
        return value;
    }
}
