/*
 * SUBSTRING takes two or three arguments and returns part of the first as a string, or null when
 * that argument is null.
 */
package core;

import java.sql.Types;

public class SubstringFunction extends SqlFunction {
    public SubstringFunction() {
        super("SUBSTRING", Types.VARCHAR, 2, 3);
    }

    @Override
    public Object evaluate(EvalContext ctx, Object[] args)
            throws Exception {
        checkArgs(args);
        if (isNull(args[0]))
            return null;
        String str = ValueConverter.asString(args[0], null);
        int len = -1;
        // the start position is 1-based
        int start = ValueConverter.asInt(args[1], 0) - 1;
        // Example: for "hello", a start of 2 becomes index 1. A start of 0 or below clamps to 0,
        // and a start past the end gives "".
        if (start < 0) {
            start = 0;
        }
        if (start >= str.length())
            return "";
        // Without a length argument, the rest of the string is taken.
        len = str.length() - start;
        if (args.length > 2) {
            len = ValueConverter.asInt(args[2], 0);
        }
        if (len < 0) {
            throw ErrorMessages.create("Function",
                    ErrorMessages.localize("You must specify a positive number for the length."),
                    new Object[0]);
        }
        // Math.min caps the end, so "hello" from index 1 with length 10 gives "ello".
        return str.substring(start, Math.min(str.length(),
                start + len));
    }
}
