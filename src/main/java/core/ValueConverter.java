/*
 * Turns function arguments into strings, ints and doubles, returning the caller's default for
 * null. Numeric conversions go through asDecimal, which accepts numbers, booleans and numeric
 * text, and each failure surfaces as a Conversion QueryException naming the value.
 */
package core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Converts function arguments. A null value gives the default; a value that cannot convert is an error. */
public class ValueConverter {

    public static String asString(Object value, String defaultValue) {
        if (value == null)
            return defaultValue;
        // toPlainString keeps a BigDecimal free of exponents: 1E+3 gives 1000.
        if (value instanceof BigDecimal)
            return ((BigDecimal) value).toPlainString();
        return value.toString();
    }

    public static int asInt(Object value, int defaultValue) {
        if (value == null)
            return defaultValue;
        BigDecimal d = asDecimal(value, "an integer");
        try {
            // The fraction is cut toward zero, so 2.9 gives 2 and -2.9 gives -2; a value outside
            // the int range fails instead of wrapping.
            return d.setScale(0, RoundingMode.DOWN).intValueExact();
        } catch (ArithmeticException e) {
            throw fail(value, "an integer");
        }
    }

    public static double asDouble(Object value, double defaultValue) {
        if (value == null)
            return defaultValue;
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        return asDecimal(value, "a number").doubleValue();
    }

    private static BigDecimal asDecimal(Object value, String what) {
        try {
            if (value instanceof BigDecimal)
                return (BigDecimal) value;
            if (value instanceof Double || value instanceof Float)
                return BigDecimal.valueOf(((Number) value).doubleValue());
            if (value instanceof Number)
                return new BigDecimal(value.toString());
            if (value instanceof Boolean)
                return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
            // Text is trimmed, so " 42 " converts; booleans were already mapped to 1 and 0 above.
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            throw fail(value, what);
        }
    }

    private static SellaRex.QueryException fail(Object value, String what) {
        return ErrorMessages.create("Conversion", ErrorMessages.localize("Cannot convert {0} to {1}."),
                new Object[] {"'" + value + "'", what});
    }
}
