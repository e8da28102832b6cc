/*
 * Stores the millisecond gap between two TimePoints once, at construction, and reports it in whole
 * minutes.
 */
package unnamed;

/**
 * The span between two moments.
 */
public class DateDiff {

    private final long millis;

    public DateDiff(TimePoint from, TimePoint to) {
        millis = to.getMillis() - from.getMillis();
    }

    /**
     * Whole minutes, negative when to is before from.
     */
    public int getMinutes() {
        // The division truncates toward zero: 90,000 ms gives 1, -90,000 ms gives -1, and 59,999
        // ms gives 0.
        return (int) (millis / 60000);
    }
}
