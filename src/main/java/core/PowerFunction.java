/*
 * POWER takes exactly two arguments. It returns null if either argument is null; otherwise it
 * returns the first raised to the second as a Double, via Math.pow.
 */
package core;

public class PowerFunction extends SqlFunction {
    public PowerFunction() {
        super("POWER", -99, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext ctx, Object[] args)
            throws Exception {
        checkArgs(args);
        if (isNull(args[0]) || isNull(args[1])) {
            return null;
        }
        return new Double(Math.pow(ValueConverter.asDouble(args[0], 0.0),
                ValueConverter.asDouble(args[1], 0.0)));
    }
}
