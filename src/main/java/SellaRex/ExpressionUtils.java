/*
 * Evaluates parsed expression and condition trees against one row, where the row is a function
 * from column name to value. evaluate walks the tree recursively and sends each node to a helper
 * for comparisons, logical operators, arithmetic or functions. Conditions use SQL three-valued
 * logic: Boolean.TRUE, Boolean.FALSE or null for unknown, which truth and matches then reduce. The
 * comparison, arithmetic and coercion helpers first pass values through normalize, so java.time
 * and core date values compare as java.sql dates. The class keeps no state apart from one shared
 * function context.
 */
package SellaRex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.sql.Timestamp;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

/** Evaluates expressions and conditions of the statement tree against a row. */
public final class ExpressionUtils {
    /**
     * A single empty context that every SQL function call receives; functions get nothing from it
     * beyond what the anonymous subclass inherits.
     */
    private static final core.EvalContext CONTEXT = new core.EvalContext() {
    };

    /**
     * Not instantiable, since every member is static.
     */
    private ExpressionUtils() {
    }

    /** False for null, a literal or a parameter; true for anything that must be computed. */
    public static boolean isComputed(FilterNode node) {
        return node != null && !(node instanceof ParamRef);
    }

    /** True when the condition holds for the row; a comparison with NULL does not hold. */
    public static boolean matches(WhereClause condition, Function<String, Object> row) {
        // A missing condition, such as a statement without WHERE, accepts every row.
        if (condition == null)
            return true;
        // Only a definite TRUE keeps the row, so an unknown result (null) rejects it just as FALSE
        // does.
        return Boolean.TRUE.equals(truth(evaluate(condition, row)));
    }

    /**
     * The value of an expression for a row. The row function gives a column's value by its name.
     * Conditions give Boolean.TRUE, Boolean.FALSE or null (unknown).
     */
    public static Object evaluate(WhereClause expr, Function<String, Object> row) {
        if (expr == null)
            return null;
        // The type checks run in this order, so a node that is an instance of several of these
        // types takes the first branch it matches.
        if (expr instanceof ParamRef) {
            ParamRef p = (ParamRef) expr;
            // The parameter index is zero-based, so the message adds one; index 0 is reported as
            // parameter 1.
            if (!p.isBound())
                throw new QueryException("No value was given for parameter " + (p.getIndex() + 1) + ".");
            return p.getValue().getObject();
        }
        if (expr instanceof OtherColumn)
            return otherColumn((OtherColumn) expr, row);
        if (expr instanceof StarColumn)
            throw new QueryException("* cannot be used as a value.");
        if (expr instanceof FunctionCall)
            return function((FunctionCall) expr, row);
        if (expr instanceof ColumnExpression) {
            ColumnExpression c = (ColumnExpression) expr;
            // A column that carries its own expression is computed from that expression and never
            // looked up in the row.
            if (c.getExpression() != null)
                return evaluate(c.getExpression(), row);
            // A null row marks a context with no current row, so any column reference there is an
            // error.
            if (row == null)
                throw new QueryException("The column " + c.getName() + " cannot be used here.");
            return row.apply(c.getName());
        }
        if (expr instanceof BinaryExpression)
            return arithmetic((BinaryExpression) expr, row);
        if (expr instanceof ComparisonCondition)
            return comparison((ComparisonCondition) expr, row);
        if (expr instanceof CompoundCondition)
            return compound((CompoundCondition) expr, row);
        if (expr instanceof NotCondition) {
            Boolean b = truth(evaluate(((NotCondition) expr).getOperand(), row));
            return b == null ? null : !b;
        }
        if (expr instanceof NestedCondition)
            return truth(evaluate(((NestedCondition) expr).getInner(), row));
        if (expr instanceof BasicCondition)
            return truth(evaluate(((BasicCondition) expr).getExpression(), row));
        // An IN list evaluates to a java List, which in() then treats as a collection.
        if (expr instanceof ValueList) {
            List<Object> values = new ArrayList<Object>();
            for (WhereClause w : ((ValueList) expr).getValues())
                values.add(evaluate(w, row));
            return values;
        }
        // Fallback for nodes that hold a constant value directly; anything else cannot be
        // evaluated.
        if (expr instanceof FilterNode && ((FilterNode) expr).getValue() != null)
            return ((FilterNode) expr).getValue().getObject();
        throw new QueryException("Cannot evaluate the expression " + expr + ".");
    }

    /** The direct sub-nodes of a node of the tree. */
    public static List<WhereClause> children(WhereClause node) {
        // Null children are dropped at the end, so callers can walk the result without checking
        // for null.
        List<WhereClause> out = new ArrayList<WhereClause>();
        if (node instanceof BinaryExpression) {
            out.add(((BinaryExpression) node).getLeft());
            out.add(((BinaryExpression) node).getRight());
        } else if (node instanceof ComparisonCondition) {
            out.add(((ComparisonCondition) node).getLeft());
            out.add(((ComparisonCondition) node).getRight());
        } else if (node instanceof CompoundCondition) {
            out.add(((CompoundCondition) node).getLeft());
            out.add(((CompoundCondition) node).getRight());
        } else if (node instanceof NotCondition) {
            out.add(((NotCondition) node).getOperand());
        } else if (node instanceof NestedCondition) {
            out.add(((NestedCondition) node).getInner());
        } else if (node instanceof BasicCondition) {
            out.add(((BasicCondition) node).getExpression());
        } else if (node instanceof ValueList) {
            out.addAll(((ValueList) node).getValues());
        } else if (node instanceof FunctionCall) {
            if (((FunctionCall) node).getParameters() != null)
                out.addAll(((FunctionCall) node).getParameters());
        } else if (node instanceof OtherColumn) {
            // The sides of this node are Columns, and only those that are also WhereClause nodes
            // count as children.
            Column l = ((OtherColumn) node).getLeft(), r = ((OtherColumn) node).getRight();
            if (l instanceof WhereClause)
                out.add((WhereClause) l);
            if (r instanceof WhereClause)
                out.add((WhereClause) r);
        } else if (node instanceof ColumnExpression) {
            out.add(((ColumnExpression) node).getExpression());
        }
        out.removeIf(w -> w == null);
        return out;
    }

    // ---- conditions

    private static Boolean comparison(ComparisonCondition c, Function<String, Object> row) {
        Operator op = c.getOperator();
        Object l = evaluate(c.getLeft(), row);
        // IS and IS NOT are null-safe: NULL IS NULL is true, and 5 IS NULL is false rather than
        // unknown.
        if (op == Operator.IS || op == Operator.IS_NOT) {
            Object r = evaluate(c.getRight(), row);
            boolean same = r == null ? l == null : l != null && compare(l, r) == 0;
            return op == Operator.IS ? same : !same;
        }
        if (op == Operator.IN || op == Operator.NOT_IN)
            return in(l, evaluate(c.getRight(), row), op == Operator.NOT_IN);
        Object r = evaluate(c.getRight(), row);
        // Any other comparison involving NULL is unknown and yields null, so 5 = NULL neither
        // holds nor fails.
        if (l == null || r == null)
            return null;
        switch (op) {
        case LIKE:
            // LIKE compares the text forms, so the number 123 LIKE '12%' is true.
            return like(text(l), text(r));
        case NOT_LIKE:
            return !like(text(l), text(r));
        default:
            int k = compare(l, r);
            switch (op) {
            case EQUAL: return k == 0;
            case NOT_EQUAL: return k != 0;
            case SMALLER: return k < 0;
            case SMALLER_EQUAL: return k <= 0;
            case BIGGER: return k > 0;
            default: return k >= 0;
            }
        }
    }

    /**
     * SQL IN semantics: a match gives true, or false for NOT IN. Without a match, a NULL in the
     * list makes the result unknown. For example, 3 IN (1, NULL) is null, 3 IN (1, 2) is false and
     * 3 NOT IN (1, 2) is true. A single value that is not a collection is treated as a one-item
     * list.
     */
    private static Boolean in(Object l, Object list, boolean not) {
        if (l == null)
            return null;
        Collection<?> values = list instanceof Collection ? (Collection<?>) list : java.util.Collections.singletonList(list);
        boolean sawNull = false;
        for (Object v : values) {
            if (v == null)
                sawNull = true;
            else if (compare(l, v) == 0)
                return !not;
        }
        return sawNull ? null : not;
    }

    /** SQL LIKE: % any text, _ one character, ignoring case. */
    public static boolean like(String value, String pattern) {
        // Runs of literal text are escaped with Pattern.quote, so regex characters in the pattern
        // match themselves. For example, 'a_c%' becomes \Qa\E.\Qc\E.* and matches "ABCdef". % and
        // _ always act as wildcards.
        StringBuilder re = new StringBuilder();
        StringBuilder lit = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            if (ch == '%' || ch == '_') {
                if (lit.length() > 0) {
                    re.append(Pattern.quote(lit.toString()));
                    lit.setLength(0);
                }
                re.append(ch == '%' ? ".*" : ".");
            } else {
                lit.append(ch);
            }
        }
        if (lit.length() > 0)
            re.append(Pattern.quote(lit.toString()));
        // DOTALL lets % and _ match line breaks too, and matches() requires the whole value to fit
        // the pattern.
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
                .matcher(value).matches();
    }

    private static Boolean compound(CompoundCondition c, Function<String, Object> row) {
        // `and` is the value that does not decide the result. A FALSE left side ends an AND and a
        // TRUE left side ends an OR, and then the right side is never evaluated. For example, NULL
        // AND FALSE is false and NULL OR TRUE is true. Otherwise any unknown side makes the result
        // null.
        boolean and = c.getOperator() != LogicalOperator.Or;
        Boolean a = truth(evaluate(c.getLeft(), row));
        if (a != null && a != and)
            return a;
        Boolean b = truth(evaluate(c.getRight(), row));
        if (b != null && b != and)
            return b;
        return a == null || b == null ? null : and;
    }

    private static Boolean otherColumn(OtherColumn c, Function<String, Object> row) {
        Object l = columnValue(c.getLeft(), row);
        Object r = columnValue(c.getRight(), row);
        // Both sides NULL give false, one NULL side gives true, and otherwise the result is true
        // when the values differ; negation flips that result.
        boolean value = l == null && r == null ? false : (l == null || r == null ? true : compare(l, r) != 0);
        return c.isNegated() ? !value : value;
    }

    private static Object columnValue(Column c, Function<String, Object> row) {
        if (c instanceof WhereClause)
            return evaluate((WhereClause) c, row);
        // An empty column that has a target takes its value from the target.
        if (c != null && c.isEmpty() && c.getTarget() != null)
            return c.getTarget().getValue();
        return null;
    }

    /** A value used as a condition: Boolean, null for unknown. */
    public static Boolean truth(Object v) {
        v = normalize(v);
        if (v == null || v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof Number)
            return compareNumbers((Number) v, 0L) != 0;
        // Only strings "true", "false", "1" and "0" (case-insensitive, trimmed) convert; other
        // strings and types are errors.
        Boolean b = v instanceof String ? toBoolean(v) : null;
        if (b == null)
            throw new QueryException("The value " + text(v) + " cannot be used as a condition.");
        return b;
    }

    // ---- functions and arithmetic

    private static Object function(FunctionCall f, Function<String, Object> row) {
        String name = f.getName();
        // Aggregates need a group of rows, so a per-row evaluation rejects COUNT before the
        // function lookup.
        if (f instanceof CountColumn || "COUNT".equalsIgnoreCase(name))
            throw new QueryException("COUNT is an aggregate function and cannot be evaluated for a single row.");
        core.SqlFunction fn = core.SqlFunction.lookup(name);
        if (fn == null)
            throw new QueryException("Unknown function: " + name);
        List<WhereClause> params = f.getParameters();
        Object[] args = new Object[params == null ? 0 : params.size()];
        // Arguments are evaluated left to right before the call, so a failing argument is reported
        // before the function runs.
        for (int i = 0; i < args.length; i++)
            args[i] = evaluate(params.get(i), row);
        try {
            return fn.evaluate(CONTEXT, args);
        } catch (QueryException e) {
            throw e;
        } catch (Exception e) {
            throw new QueryException("The function " + name + " failed: " + e.getMessage(), 0, ErrorCategory.SQL, e);
        }
    }

    private static Object arithmetic(BinaryExpression e, Function<String, Object> row) {
        Object l = normalize(evaluate(e.getLeft(), row));
        Object r = normalize(evaluate(e.getRight(), row));
        // NULL in either operand makes the whole result NULL, as SQL arithmetic does.
        if (l == null || r == null)
            return null;
        ArithmeticOperator op = e.getOperator();
        if (op == ArithmeticOperator.CONCAT || (op == ArithmeticOperator.PLUS && l instanceof String && r instanceof String))
            return text(l) + text(r);
        // Numeric strings count as numbers, so '1' + 2 gives 3.
        Number a = toNumber(l), b = toNumber(r);
        if (a == null || b == null) {
            // When one side is not numeric, + falls back to concatenation, so 'a' + 2 gives "a2".
            // Other operators such as 'a' - 2 raise an error.
            if (op == ArithmeticOperator.PLUS && (l instanceof String || r instanceof String))
                return text(l) + text(r);
            throw new QueryException("The operator " + BinaryExpression.symbol(op) + " cannot be applied to "
                    + describe(l) + " and " + describe(r) + ".");
        }
        return numeric(op, a, b);
    }

    private static String describe(Object v) {
        // String operands are shown as SQL literals in the error message, so the user can see that
        // they were text.
        return v instanceof String ? SqlText.literal((String) v) : text(v);
    }

    private static Object numeric(ArithmeticOperator op, Number a, Number b) {
        // Whole numbers are computed in long with exact methods. When a result overflows, the
        // ArithmeticException is caught and the BigDecimal path below computes it instead.
        if (isIntegral(a) && isIntegral(b)) {
            long x = a.longValue(), y = b.longValue();
            try {
                switch (op) {
                case PLUS: return Math.addExact(x, y);
                case MINUS: return Math.subtractExact(x, y);
                case MULTIPLY: return Math.multiplyExact(x, y);
                case DIVIDE:
                    checkZero(y == 0);
                    // Long.MIN_VALUE / -1 is the one long division that overflows without
                    // throwing. The break leaves the switch and the try, so it is computed below
                    // as BigDecimal.
                    if (x == Long.MIN_VALUE && y == -1)
                        break;
                    return x / y;
                case MODULUS:
                    checkZero(y == 0);
                    return x % y;
                default:
                    return x & y;
                }
            } catch (ArithmeticException overflow) {
                // computed below with BigDecimal
            }
        }
        if (op == ArithmeticOperator.BitwiseAND)
            throw new QueryException("The operator & takes whole numbers.");
        // If either operand is floating point, the result is a double.
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            double x = a.doubleValue(), y = b.doubleValue();
            switch (op) {
            case PLUS: return x + y;
            case MINUS: return x - y;
            case MULTIPLY: return x * y;
            case DIVIDE: checkZero(y == 0); return x / y;
            default: checkZero(y == 0); return x % y;
            }
        }
        BigDecimal x = decimal(a), y = decimal(b);
        switch (op) {
        case PLUS: return x.add(y);
        case MINUS: return x.subtract(y);
        case MULTIPLY: return x.multiply(y);
        case DIVIDE:
            checkZero(y.signum() == 0);
            // Whole-number operands reach this point only after a long overflow. Their quotient
            // stays integral: Long.MIN_VALUE / -1 gives 9223372036854775808.
            if (isIntegral(a) && isIntegral(b))
                return x.divideToIntegralValue(y);
            // Other decimal divisions use 34 significant digits and drop trailing zeros, so 1 / 4
            // gives 0.25 and 10 / 4 gives 2.5.
            return x.divide(y, MathContext.DECIMAL128).stripTrailingZeros();
        default:
            checkZero(y.signum() == 0);
            return x.remainder(y);
        }
    }

    private static void checkZero(boolean zero) {
        if (zero)
            throw new QueryException("Division by zero.");
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    private static BigDecimal decimal(Number n) {
        if (n instanceof BigDecimal)
            return (BigDecimal) n;
        if (n instanceof BigInteger)
            return new BigDecimal((BigInteger) n);
        if (isIntegral(n))
            return BigDecimal.valueOf(n.longValue());
        if (n instanceof Double || n instanceof Float)
            return BigDecimal.valueOf(n.doubleValue());
        // Other Number types are converted through their text form.
        return new BigDecimal(n.toString());
    }

    // ---- comparison

    /**
     * Compares two values: numbers numerically (a numeric string against a number too), dates in time
     * (a string against a date is parsed), booleans against 'true'/'false', anything else as text
     * ignoring case. Null sorts first.
     */
    public static int compare(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        // A number against a numeric string compares by value: compare("10", 9) is positive, while
        // a text comparison would put "10" before "9".
        if (a instanceof Number || b instanceof Number) {
            Number x = toNumber(a), y = toNumber(b);
            if (x != null && y != null && !(a instanceof Boolean) && !(b instanceof Boolean))
                return compareNumbers(x, y);
        }
        if (a instanceof Date || b instanceof Date) {
            Date x = toDate(a), y = toDate(b);
            if (x != null && y != null) {
                // Comparing two Timestamps takes their nanoseconds into account; mixed Date types
                // compare by milliseconds.
                if (x instanceof Timestamp && y instanceof Timestamp)
                    return x.compareTo(y);
                return Long.compare(x.getTime(), y.getTime());
            }
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            Boolean x = toBoolean(a), y = toBoolean(b);
            if (x != null && y != null)
                return Boolean.compare(x, y);
        }
        // When no typed comparison applies, the values are compared as case-insensitive text.
        return text(a).compareToIgnoreCase(text(b));
    }

    private static int compareNumbers(Number a, Number b) {
        // Infinite or NaN doubles have no BigDecimal form, so they are compared as doubles; finite
        // values are compared exactly as decimals.
        if ((a instanceof Double || a instanceof Float) && !Double.isFinite(a.doubleValue())
                || (b instanceof Double || b instanceof Float) && !Double.isFinite(b.doubleValue()))
            return Double.compare(a.doubleValue(), b.doubleValue());
        return decimal(a).compareTo(decimal(b));
    }

    /** A number for a Number or a numeric string, else null. */
    public static Number toNumber(Object v) {
        if (v instanceof Number)
            return (Number) v;
        if (v instanceof String) {
            String s = ((String) v).trim();
            try {
                // At most 18 digits always fit in a long; longer integers such as
                // "12345678901234567890" match the second pattern and become a BigDecimal.
                if (s.matches("[-+]?\\d{1,18}"))
                    return Long.valueOf(s);
                if (s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"))
                    return new BigDecimal(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Boolean toBoolean(Object v) {
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof Number)
            return compareNumbers((Number) v, 0L) != 0;
        if (v instanceof String) {
            String s = ((String) v).trim();
            if (s.equalsIgnoreCase("true") || s.equals("1"))
                return Boolean.TRUE;
            if (s.equalsIgnoreCase("false") || s.equals("0"))
                return Boolean.FALSE;
        }
        return null;
    }

    private static Date toDate(Object v) {
        if (v instanceof Date)
            return (Date) v;
        if (v instanceof String)
            return parseDate((String) v);
        return null;
    }

    /**
     * Parses yyyy-MM-dd (a java.sql.Date), yyyy-MM-dd HH:mm[:ss[.SSS]] and the ISO form with T and an
     * optional zone (a Timestamp). Times without a zone are in the JVM's zone. Null when the text is no date.
     */
    public static Date parseDate(String text) {
        if (text == null)
            return null;
        String s = text.trim();
        try {
            // Date-only text becomes a java.sql.Date, and text with a time but no zone becomes a
            // Timestamp in the JVM's default zone.
            if (s.matches("\\d{4}-\\d{2}-\\d{2}"))
                return java.sql.Date.valueOf(LocalDate.parse(s));
            String time = "\\d{4}-\\d{2}-\\d{2}[ T]\\d{2}:\\d{2}(:\\d{2}(\\.\\d{1,9})?)?";
            if (s.matches(time))
                return Timestamp.valueOf(LocalDateTime.parse(s.replace(' ', 'T')));
            if (s.matches(time + "(Z|[+-]\\d{2}(:?\\d{2})?)")) {
                // The character after the date, a space or T, becomes T, as OffsetDateTime.parse
                // needs.
                s = s.substring(0, 10) + "T" + s.substring(11);
                // Zone offsets are brought into the ±HH:MM form: "+0530" becomes "+05:30" and
                // "+05" becomes "+05:00"; "Z" is left unchanged.
                s = s.replaceAll("([+-]\\d{2})(\\d{2})$", "$1:$2").replaceAll("([+-]\\d{2})$", "$1:00");
                return Timestamp.from(OffsetDateTime.parse(s).toInstant());
            }
        } catch (DateTimeException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    /** Turns a core.DateValue or a java.time date into a java.sql value; other values are kept. */
    public static Object normalize(Object v) {
        if (v instanceof core.DateValue)
            return new Timestamp(((core.DateValue) v).getTime());
        if (v instanceof LocalDateTime)
            return Timestamp.valueOf((LocalDateTime) v);
        if (v instanceof LocalDate)
            return java.sql.Date.valueOf((LocalDate) v);
        return v;
    }

    /** A value as plain text. */
    public static String text(Object v) {
        return ValueHolder.plainText(normalize(v));
    }
}
