/*
 * Wraps DateValue.parse so that a bad date text is raised as ConnectorException, keeping its
 * message.
 */
package SellaRex;

/** A DateValue that can be moved by days. */
public class DateTimeValue extends DateValue {

    private DateTimeValue(long time) {
        super(time);
    }

    public static DateTimeValue parse(String text, boolean utc, boolean strict) throws ConnectorException {
        try {
            return new DateTimeValue(DateValue.parse(text).getTime());
        } catch (QueryException e) {
            throw new ConnectorException(e.getMessage());
        }
    }

    public void addDays(int days) {
        // Adds whole 24-hour periods in milliseconds, so 2 days adds 172800000; the long factor
        // keeps large day counts from overflowing int.
        time += days * 86400000L;
    }
}
