package SellaRex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The time it was created at, written in the JVM's zone. */
class DateTime {
    private final long time = System.currentTimeMillis();

    public String format(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** The offset of the JVM's zone at this time, as +hh:mm or -hh:mm. */
    public String getTimeZoneOffset() {
        int minutes = TimeZone.getDefault().getOffset(time) / 60000;
        return String.format("%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
