package core;

import java.time.LocalDateTime;
import java.time.ZoneId;

/** A date and time of day in the JVM's zone; months count from 1. */
public class DateValue {
    private LocalDateTime value;

    private DateValue(LocalDateTime value) {
        this.value = value;
    }

    /** Midnight of the given day; month 1 is January. */
    public DateValue(int year, int month, int day) {
        this(LocalDateTime.of(year, month, day, 0, 0));
    }

    public static DateValue now() {
        return new DateValue(LocalDateTime.now());
    }

    public int getYear() {
        return value.getYear();
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    /** Moves by whole months; a day past the end of the new month becomes its last day. */
    public void addMonths(int months) {
        value = value.plusMonths(months);
    }

    /** Milliseconds since 1970-01-01 UTC. */
    public long getTime() {
        return value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateValue && ((DateValue) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toLocalTime().toSecondOfDay() == 0 && value.getNano() == 0
                ? value.toLocalDate().toString()
                : value.toLocalDate() + " " + value.toLocalTime().withNano(0);
    }
}
