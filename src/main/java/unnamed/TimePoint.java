/*
 * Wraps a Calendar in the default time zone. The plus methods and withTimeOfDay return new
 * instances and leave this one unchanged, while normalize changes this instance in place.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A moment in the default time zone, for TimeFormatter's day boundaries.
 */
public class TimePoint {

    private final Calendar calendar = Calendar.getInstance();

    public TimePoint() {
    }

    public TimePoint(long millis) {
        calendar.setTimeInMillis(millis);
    }

    long getMillis() {
        return calendar.getTimeInMillis();
    }

    public TimePoint plusDays(int days) {
        return plus(Calendar.DAY_OF_MONTH, days);
    }

    public TimePoint plusYears(int years) {
        return plus(Calendar.YEAR, years);
    }

    public TimePoint plusHours(int hours) {
        return plus(Calendar.HOUR_OF_DAY, hours);
    }

    /**
     * The same day at the given millisecond of the day (0 = midnight).
     */
    public TimePoint withTimeOfDay(int millisOfDay) {
        TimePoint point = new TimePoint(getMillis());
        point.calendar.set(Calendar.HOUR_OF_DAY, 0);
        point.calendar.set(Calendar.MINUTE, 0);
        point.calendar.set(Calendar.SECOND, 0);
        point.calendar.set(Calendar.MILLISECOND, 0);
        // Adds rather than sets, so values past a day roll over: 90000000 ms is 25 hours and gives
        // 01:00 of the next day. On a day with a clock change, the result is elapsed time from
        // midnight, not wall-clock time.
        point.calendar.add(Calendar.MILLISECOND, millisOfDay);
        return point;
    }

    public boolean isBefore(TimePoint other) {
        return getMillis() < other.getMillis();
    }

    public String format(String pattern) {
        // Builds a new SimpleDateFormat on each call, in the default locale and time zone; for
        // example, the pattern HH:mm at 14:05 gives "14:05".
        return new SimpleDateFormat(pattern).format(new Date(getMillis()));
    }

    /**
     * Drops the seconds and milliseconds, so minute counts start from a whole minute.
     */
    public void normalize() {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private TimePoint plus(int field, int amount) {
        TimePoint point = new TimePoint(getMillis());
        // Calendar.add carries into larger fields: adding 1 day to 31 January gives 1 February,
        // and adding 1 year to 29 February gives 28 February.
        point.calendar.add(field, amount);
        return point;
    }
}
