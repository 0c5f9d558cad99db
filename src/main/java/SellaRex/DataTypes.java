/*
 * Maps the engine's type names to java.sql.Types codes and back, and converts values to the Java
 * class of a code. toSqlType and toTypeName are not exact inverses: several names share one code
 * and toTypeName picks one of them, so "int" goes to INTEGER and comes back as "integer". convert
 * first turns a core.DateValue into a Timestamp and then uses the private helpers toDecimal,
 * toBoolean and toTimestamp, which raise QueryException on text they cannot read.
 */
package SellaRex;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;

/** The engine's data type names and their java.sql.Types codes. */
public class DataTypes {

    /**
     * The match ignores case; null and any unknown name fall back to VARCHAR, so a misspelt name
     * becomes text rather than an error.
     */
    public static int toSqlType(String name) {
        if (name == null) {
            return Types.VARCHAR;
        }
        switch (name.toLowerCase()) {
        case "int":
        case "integer":
            return Types.INTEGER;
        case "long":
        case "bigint":
            return Types.BIGINT;
        case "decimal":
        case "bigdecimal":
            return Types.DECIMAL;
        case "double":
            return Types.DOUBLE;
        // "float" maps to REAL (single precision), not to Types.FLOAT.
        case "float":
            return Types.REAL;
        case "bool":
        case "boolean":
            return Types.BOOLEAN;
        case "date":
            return Types.DATE;
        case "datetime":
        case "timestamp":
            return Types.TIMESTAMP;
        case "time":
            return Types.TIME;
        case "binary":
            return Types.VARBINARY;
        default:
            return Types.VARCHAR;
        }
    }

    /**
     * Codes with no case here, such as FLOAT, SMALLINT or CHAR, become "string"; Types.BIGINT, for
     * example, gives "long".
     */
    public static String toTypeName(int sqlType) {
        switch (sqlType) {
        case Types.INTEGER:
            return "integer";
        case Types.BIGINT:
            return "long";
        case Types.DECIMAL:
            return "decimal";
        case Types.DOUBLE:
            return "double";
        case Types.REAL:
            return "float";
        case Types.BOOLEAN:
            return "boolean";
        case Types.DATE:
            return "date";
        case Types.TIMESTAMP:
            return "datetime";
        case Types.TIME:
            return "time";
        case Types.VARBINARY:
            return "binary";
        default:
            return "string";
        }
    }

    /** A value converted to the Java class of a java.sql.Types type; null stays null. */
    public static Object convert(Object value, int sqlType) {
        if (value == null) {
            return null;
        }
        // The conversion to Timestamp lets the date cases and toTimestamp treat the value as a
        // java.util.Date.
        if (value instanceof core.DateValue) {
            value = new Timestamp(((core.DateValue) value).getTime());
        }
        switch (sqlType) {
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.TINYINT:
            // Non-numbers go through BigDecimal, and longValue drops any fraction before the int
            // cast, so "12.9" gives 12.
            return value instanceof Number ? ((Number) value).intValue() : (int) toDecimal(value).longValue();
        case Types.BIGINT:
            return value instanceof Number ? ((Number) value).longValue() : toDecimal(value).longValue();
        case Types.DECIMAL:
        case Types.NUMERIC:
            return toDecimal(value);
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.REAL:
            return value instanceof Number ? ((Number) value).doubleValue() : toDecimal(value).doubleValue();
        case Types.BOOLEAN:
        case Types.BIT:
            return value instanceof Boolean ? value : toBoolean(value);
        case Types.DATE:
            // Date and Time keep only the date or the time-of-day part of the Timestamp, as read
            // in the JVM's zone.
            return java.sql.Date.valueOf(toTimestamp(value).toLocalDateTime().toLocalDate());
        case Types.TIMESTAMP:
            return toTimestamp(value);
        case Types.TIME:
            return java.sql.Time.valueOf(toTimestamp(value).toLocalDateTime().toLocalTime());
        case Types.VARCHAR:
        case Types.CHAR:
        case Types.LONGVARCHAR:
            return toText(value);
        default:
            // Any other code returns the value as it is, after the DateValue step above.
            return value;
        }
    }

    /**
     * BigDecimal uses toPlainString, so 1E+3 prints as 1000 rather than in exponent form;
     * java.sql.Date and Time print their ISO forms.
     */
    static String toText(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof java.sql.Date || value instanceof java.sql.Time) {
            return value.toString();
        }
        return String.valueOf(value);
    }

    /**
     * Booleans become 1 or 0. Anything else is parsed from its trimmed text, so " 42 " gives 42,
     * and text that is not a number is reported as QueryException rather than
     * NumberFormatException.
     */
    private static BigDecimal toDecimal(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new QueryException("Cannot convert '" + value + "' to a number.");
        }
    }

    /**
     * A number is true when its intValue is non-zero, so 0.5 is false. Text accepts true or false
     * in any case, and also 1 or 0; anything else, such as "yes", is an error.
     */
    private static Boolean toBoolean(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String s = value.toString().trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return false;
        }
        throw new QueryException("Cannot convert '" + value + "' to a boolean.");
    }

    /** Dates from java.util.Date, epoch milliseconds, or text (as ExpressionUtils.parseDate reads it). */
    static Timestamp toTimestamp(Object value) {
        if (value instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        if (value instanceof Number) {
            return new Timestamp(((Number) value).longValue());
        }
        java.util.Date date = ExpressionUtils.parseDate(value.toString());
        // parseDate signals unreadable text with null, which is turned into a QueryException here.
        if (date == null) {
            throw new QueryException("Cannot convert '" + value + "' to a date.");
        }
        return new Timestamp(date.getTime());
    }
}
