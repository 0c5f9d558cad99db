/*
 * Defines scalar functions by name, result type and argument-count range, and keeps a static
 * registry keyed by the upper-case name. The static block registers the built-in functions when
 * the class loads. lookup and register both lock the map, so later registrations from other
 * threads are serialized with lookups. Subclasses implement evaluate and call checkArgs to refuse
 * a wrong number of arguments.
 */
package core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** A scalar function of the SQL engine, looked up by name. */
public abstract class SqlFunction {
    private static final Map<String, SqlFunction> FUNCTIONS = new HashMap<String, SqlFunction>();

    static {
        register(new SubstringFunction());
        register(new PowerFunction());
        register(new LastMonthFunction());
    }

    private final String name;
    private final int sqlType;
    private final int minArgs;
    private final int maxArgs;

    /** maxArgs below 0 means no upper limit. */
    public SqlFunction(String name, int sqlType, int minArgs, int maxArgs) {
        this.name = name;
        this.sqlType = sqlType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    /** The java.sql.Types code of the result. */
    public int getSqlType() {
        return sqlType;
    }

    public int getMinArgs() {
        return minArgs;
    }

    public int getMaxArgs() {
        return maxArgs;
    }

    public abstract Object evaluate(EvalContext ctx, Object[] args) throws Exception;

    /** Refuses a wrong number of arguments. */
    protected void checkArgs(Object[] args) {
        int n = args == null ? 0 : args.length;
        // With minArgs 1 and maxArgs 2, one or two arguments pass; a null array counts as zero.
        if (n >= minArgs && (maxArgs < 0 || n <= maxArgs))
            return;
        String expected;
        if (maxArgs < 0)
            expected = "at least " + minArgs + (minArgs == 1 ? " argument" : " arguments");
        else if (minArgs == maxArgs)
            expected = minArgs + (minArgs == 1 ? " argument" : " arguments");
        else
            expected = minArgs + " to " + maxArgs + " arguments";
        // For minArgs and maxArgs both 2 and three arguments given, the message reads "The
        // function NAME takes 2 arguments, but 3 were given."
        throw ErrorMessages.create("Function", ErrorMessages.localize("The function " + name + " takes "
                + expected + ", but " + n + (n == 1 ? " was" : " were") + " given."), new Object[0]);
    }

    protected boolean isNull(Object value) {
        return value == null;
    }

    /** The function of that name, ignoring case, or null. */
    public static SqlFunction lookup(String name) {
        if (name == null)
            return null;
        synchronized (FUNCTIONS) {
            return FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
        }
    }

    public static void register(SqlFunction function) {
        synchronized (FUNCTIONS) {
            // Keys are upper-cased, so a later function with the same name in any case replaces
            // the earlier one.
            FUNCTIONS.put(function.getName().toUpperCase(Locale.ROOT), function);
        }
    }
}
