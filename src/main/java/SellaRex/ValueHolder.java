/*
 * Pairs a statement value with a ValueType, taking the type from the Java class when none is given
 * and forcing NULL whenever the value is null. format and toString both rest on plainText, which
 * writes numbers without exponents and dates in a fixed year-month-day form. toString also wraps
 * strings and dates as SQL literals, so a holder prints as it would appear in statement text.
 */
package SellaRex;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A value of the statement tree (a literal or a bound parameter) with its type. */
public class ValueHolder {
    private static final ValueHolder NULL = new ValueHolder(ValueType.NULL, null);

    private final ValueType type;
    private final Object value;

    public ValueHolder(ValueType type, Object value) {
        // A null value overrides any given type, so new ValueHolder(NUMBER, null) is NULL and
        // isNull agrees with getObject.
        this.type = value == null ? ValueType.NULL : (type == null ? typeOf(value) : type);
        this.value = value;
    }

    public static ValueHolder nullValue() {
        return NULL;
    }

    /** A holder for a Java value, its type taken from its class. */
    public static ValueHolder of(Object value) {
        return value == null ? NULL : new ValueHolder(typeOf(value), value);
    }

    public static ValueType typeOf(Object value) {
        if (value == null)
            return ValueType.NULL;
        if (value instanceof Number)
            return ValueType.NUMBER;
        if (value instanceof Boolean)
            return ValueType.BOOLEAN;
        if (value instanceof Date || value instanceof core.DateValue)
            return ValueType.DATE;
        return ValueType.STRING;
    }

    public Object getObject() {
        return value;
    }

    public ValueType getType() {
        return type;
    }

    public boolean isNull() {
        return type == ValueType.NULL;
    }

    /** The value as text; the pattern (DecimalFormat or SimpleDateFormat) may be null. Null gives null. */
    public String format(String pattern) {
        if (value == null)
            return null;
        try {
            if (pattern != null && value instanceof Number)
                return new DecimalFormat(pattern).format(value);
            // A DateValue becomes a Timestamp so that a date pattern applies to it as well.
            Object v = value instanceof core.DateValue ? new java.sql.Timestamp(((core.DateValue) value).getTime()) : value;
            if (pattern != null && v instanceof Date)
                return new SimpleDateFormat(pattern).format((Date) v);
            return plainText(v);
        } catch (IllegalArgumentException e) {
            // DecimalFormat and SimpleDateFormat both raise IllegalArgumentException for a bad
            // pattern, which is turned into a QueryException naming the pattern.
            throw new QueryException("Invalid format pattern: " + pattern);
        }
    }

    static String plainText(Object v) {
        if (v == null)
            return null;
        if (v instanceof BigDecimal)
            return ((BigDecimal) v).toPlainString();
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            String s = v.toString();
            // Double.toString uses exponent form for large or small values; 1.0E10 becomes
            // 10000000000, while NaN and Infinity are returned as they are.
            return Double.isFinite(d) && s.contains("E") ? new BigDecimal(s).toPlainString() : s;
        }
        if (v instanceof core.DateValue)
            v = new java.sql.Timestamp(((core.DateValue) v).getTime());
        // java.sql.Date is a Date subclass, so it is tested first to print just its day.
        if (v instanceof java.sql.Date)
            return v.toString();
        if (v instanceof Date) {
            Date d = (Date) v;
            // Milliseconds are shown only when nonzero, so a whole-second time prints as
            // yyyy-MM-dd HH:mm:ss.
            String p = d.getTime() % 1000 != 0 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
            return new SimpleDateFormat(p).format(d);
        }
        return v.toString();
    }

    @Override
    public String toString() {
        switch (type) {
        case NULL:
            return "NULL";
        case STRING:
            return SqlText.literal(value.toString());
        case DATE:
            return SqlText.literal(plainText(value));
        default:
            return plainText(value);
        }
    }
}
