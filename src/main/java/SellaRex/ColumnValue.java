/*
 * Describes a value known for a column before rows are read as a type plus a value, with shared
 * instances for undefined, true and false. Equality by value lets callers compare a newly built
 * value against those shared ones.
 */
package SellaRex;

import java.util.Objects;

/** A value known for a column before any row is read: true, false, or undefined. */
public class ColumnValue {
    /**
     * Undefined is a NULL-typed value holding null, so it equals any new ColumnValue built with a
     * null or NULL type and a null value.
     */
    private static final ColumnValue UNDEFINED = new ColumnValue(ValueType.NULL, null);
    private static final ColumnValue TRUE = new ColumnValue(ValueType.BOOLEAN, Boolean.TRUE);
    private static final ColumnValue FALSE = new ColumnValue(ValueType.BOOLEAN, Boolean.FALSE);

    private final ValueType type;
    private final Object value;

    public ColumnValue(ValueType type, Object value) {
        this.type = type == null ? ValueType.NULL : type;
        this.value = value;
    }

    public static ColumnValue undefined() {
        return UNDEFINED;
    }

    public static ColumnValue trueValue() {
        return TRUE;
    }

    public static ColumnValue falseValue() {
        return FALSE;
    }

    public ValueType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Instances compare by type and value, not by identity, so new ColumnValue(ValueType.BOOLEAN,
     * Boolean.TRUE) equals trueValue() and equals, not ==, is the test to use against the
     * constants.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ColumnValue))
            return false;
        ColumnValue other = (ColumnValue) o;
        return type == other.type && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
