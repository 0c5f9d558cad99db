/*
 * A value operand in a filter, in one of two modes chosen by index. With -1 it is a fixed literal,
 * built from text or a ValueHolder. Otherwise it is a placeholder at that 0-based position, which
 * gets its value later through bind. getValue, getName and toString all branch on index.
 */
package SellaRex;

import java.math.BigDecimal;

/** A literal value, or a ? parameter that gets its value by bind(). */
public class ParamRef extends FilterNode {
    private final int index;
    private final ValueHolder literal;
    private ValueHolder bound;

    /** A literal written as text: 'abc', 12, 1.5, true, a date. */
    public ParamRef(ValueType type, String text) {
        this(new ValueHolder(type, convert(type, text)));
    }

    public ParamRef(ValueHolder value) {
        this.index = -1;
        // A null holder is stored as ValueHolder.nullValue().
        this.literal = value == null ? ValueHolder.nullValue() : value;
    }

    /** The ? placeholder at the given 0-based position of the statement. */
    public ParamRef(int index) {
        if (index < 0)
            throw new IllegalArgumentException("negative parameter index");
        this.index = index;
        // Placeholders keep literal null, so code that reads literal checks index first.
        this.literal = null;
    }

    private static Object convert(ValueType type, String text) {
        if (text == null || type == null || type == ValueType.NULL)
            return null;
        switch (type) {
        case NUMBER:
            try {
                String t = text.trim();
                // Up to 18 digits always fit in a long, so "12" becomes Long 12, while "1.5" or a
                // 19-digit integer becomes a BigDecimal.
                if (t.matches("[-+]?\\d{1,18}"))
                    return Long.valueOf(t);
                return new BigDecimal(t);
            } catch (NumberFormatException e) {
                throw new QueryException("Invalid number: " + text);
            }
        case BOOLEAN: {
            String t = text.trim();
            // Accepts true or false in any case, and 1 or 0; any other text, such as "yes", fails.
            if (t.equalsIgnoreCase("true") || t.equals("1"))
                return Boolean.TRUE;
            if (t.equalsIgnoreCase("false") || t.equals("0"))
                return Boolean.FALSE;
            throw new QueryException("Invalid boolean: " + text);
        }
        case DATE: {
            Object d = ExpressionUtils.parseDate(text);
            // When parseDate answers null, the raw text is kept as the value.
            return d != null ? d : text;
        }
        default:
            return text;
        }
    }

    /** The 0-based position of a ? placeholder; -1 for a literal. */
    public int getIndex() {
        return index;
    }

    public boolean isParameter() {
        return index >= 0;
    }

    public boolean isBound() {
        // A literal always counts as bound.
        return index < 0 || bound != null;
    }

    public String getName() {
        // Example: index 0 gives "?1".
        return index >= 0 ? "?" + (index + 1) : String.valueOf(literal.getObject());
    }

    /** Gives a ? placeholder its value; a ValueHolder is taken as it is. */
    public void bind(Object value) {
        if (index < 0)
            throw new QueryException("A literal cannot be bound to a value.");
        // Any other value is wrapped with ValueHolder.of.
        bound = value instanceof ValueHolder ? (ValueHolder) value : ValueHolder.of(value);
    }

    @Override
    public ValueHolder getValue() {
        if (index < 0)
            return literal;
        // An unbound placeholder reads as the null value instead of failing.
        return bound != null ? bound : ValueHolder.nullValue();
    }

    @Override
    public boolean isVariable() {
        return true;
    }

    @Override
    public String toString() {
        if (index < 0)
            return literal.toString();
        // An unbound placeholder prints "?", and a bound one prints its value inside ?{}.
        return bound != null ? "?{" + bound + "}" : "?";
    }
}
