/*
 * Implements LAST_MONTH, which takes no arguments and is typed as a timestamp. It builds a
 * DateValue from the current year, month and day, then moves it back with addMonths(-1).
 */
package core;

import java.sql.Types;

public class LastMonthFunction extends SqlFunction {
    public LastMonthFunction() {
        super("LAST_MONTH", Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(EvalContext ctx, Object[] args)
            throws Exception {
        checkArgs(args);
        DateValue now = DateValue.now();
        DateValue lastMonth = new DateValue(now.getYear(),
                now.getMonth(), now.getDay());
        lastMonth.addMonths(-1);
        return lastMonth;
    }
}
