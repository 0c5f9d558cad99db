package SellaRex;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;

/** A point in time read from the text of a statement's value, and written in a date pattern. */
public class DateValue {
    protected long time;

    protected DateValue(long time) {
        this.time = time;
    }

    /** Reads the whole text in the date pattern, in the JVM's zone. */
    public DateValue(String text, String pattern) throws QueryException {
        this(parse(text, new String[] { pattern }, false).getTime());
    }

    /** Reads yyyy-MM-dd, yyyy-MM-dd HH:mm[:ss[.f]] (the JVM's zone) or ISO-8601 with a zone. */
    public static DateValue parse(String text) throws QueryException {
        if (text == null) {
            throw new QueryException("A date value is required.");
        }
        Date date = ExpressionUtils.parseDate(text);
        if (date == null) {
            throw new QueryException("Invalid date value: " + text + ".");
        }
        return new DateValue(date.getTime());
    }

    /** Reads the whole text in the first of the date patterns that fits, in the JVM's zone. */
    public static Date parse(String text, String[] patterns, boolean lenient) throws QueryException {
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(lenient);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new QueryException("Invalid date value: " + text + ".");
    }

    /** The start of the day yyyy-MM-dd in the given time zone. */
    public static DateValue parseInZone(String date, String timeZone) throws QueryException {
        return new DateValue(LocalDate.parse(date).atStartOfDay(ZoneId.of(timeZone)).toInstant().toEpochMilli());
    }

    public long getTime() {
        return time;
    }

    /** Formats in the JVM's zone; .NET-style fff (milliseconds) and zzz (+hh:mm) are accepted. */
    public String format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern.replace("fff", "SSS").replace("zzz", "XXX"));
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(time));
    }

    /** The same as format. */
    public String formatAs(String pattern) {
        return format(pattern);
    }
}
