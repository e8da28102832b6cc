/*
 * Feeds formatRelative timestamps in seconds, built by at from the local calendar, one for each
 * band. Today gives HH:mm, and yesterday and the day before give their string resource followed by
 * the time. Earlier days give a month-day pattern, or a full date once they are more than a year
 * back. Expected dates come from SimpleDateFormat in the same default zone that Calendar uses, so
 * the checks hold in any zone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quatelio.suona.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Seconds of the given day (0 today, -1 yesterday...) at hour:minute. */
    private static long at(int dayOffset, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over months and years, so -10 or -400 days lands on a valid earlier
        // date.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // formatRelative takes seconds, so milliseconds are divided by 1000 here and the
        // expectations multiply back by 1000.
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void todayShowsTheTime() {
        assertEquals("00:05", TimeFormatter.formatRelative(context, at(0, 0, 5)));
    }

    @Test
    public void yesterdayShowsTheWordAndTheTime() {
        assertEquals(context.getString(R.string.yesterday) + "12:30",
                TimeFormatter.formatRelative(context, at(-1, 12, 30)));
    }

    @Test
    public void dayBeforeYesterdayShowsItsWordAndTheTime() {
        assertEquals(context.getString(R.string.yesterday_before) + "08:00",
                TimeFormatter.formatRelative(context, at(-2, 8, 0)));
    }

    @Test
    public void earlierThisYearShowsMonthAndDay() {
        long then = at(-10, 9, 0);
        assertEquals(new java.text.SimpleDateFormat("MM月dd日").format(then * 1000),
                TimeFormatter.formatRelative(context, then));
    }

    @Test
    public void overAYearAgoShowsTheFullDate() {
        // 400 days back is more than a year ago whatever today's date is.
        long then = at(-400, 9, 0);
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(then * 1000),
                TimeFormatter.formatRelative(context, then));
    }
}
