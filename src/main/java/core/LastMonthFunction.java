package core;

import java.sql.Types;

public class LastMonthFunction extends SqlFunction {
    public LastMonthFunction() {
        super("LAST_MONTH", Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(EvalContext ge, Object[] args)
            throws Exception {
        checkArgs(args);
        // Built from year, month and day only, so the time of day is dropped before going back one
        // month.
        DateValue cal = DateValue.now();
        DateValue cal2 = new DateValue(cal.getYear(),
                cal.getMonth(), cal.getDay());
        cal2.addMonths(-1);
        return cal2;
    }
}
