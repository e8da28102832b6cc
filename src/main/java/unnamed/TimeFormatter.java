/*
 * Turns second-based timestamps into display strings: a relative form for feed times, a plain
 * SimpleDateFormat form, and a comparison against the current time.
 */
package unnamed;

import android.content.Context;

import com.quatelio.suona.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    public static String formatRelative(Context context, long timestamp) {

        // Timestamps arrive in seconds and are multiplied by 1000 to get milliseconds.
        TimePoint then = new TimePoint(timestamp * 1000);

        TimePoint beginOfYesterDay = new TimePoint().plusDays(-1).withTimeOfDay(0);
        TimePoint beginOfTwoYesterDay = new TimePoint().plusDays(-2).withTimeOfDay(0);
        // Built by stepping back one year from now, not from the start of the calendar year.
        TimePoint beginOfYear = new TimePoint().plusYears(-1).withTimeOfDay(0);
        TimePoint beginOfToday = new TimePoint().withTimeOfDay(0);
        // Built as one hour past now.
        TimePoint beginOfTomorrow = new TimePoint().plusHours(1);

        // Bounds are tested from oldest to newest, and the first match wins.
        if (then.isBefore(beginOfYear)) {
            return then.format("yyyy年MM月dd日");
        } else if (then.isBefore(beginOfTwoYesterDay)) {
            return then.format("MM月dd日");
        } else if (then.isBefore(beginOfYesterDay)) {
            return context.getString(R.string.yesterday_before) + then.format("HH:mm");
        } else if (then.isBefore(beginOfToday)) {
            return context.getString(R.string.yesterday) + then.format("HH:mm");
        } else if (then.isBefore(beginOfTomorrow)) {
            return then.format("HH:mm");
        }

        // Only times at or beyond beginOfTomorrow reach the minute count.
        then.normalize();
        int amount = new DateDiff(then, new TimePoint()).getMinutes();

        // A zero-minute difference gives "刚刚"; otherwise the count is prefixed to the minutes-ago
        // string.
        if (amount == 0) {
            return "刚刚";
        } else {
            return amount + context.getString(R.string.minetue_before);
        }

    }

    public static String formatTimestamp(long timestamp, String format) {
        Date then = new Date(timestamp * 1000);
        // Uses the default locale and time zone.
        return new SimpleDateFormat(format).format(then);
    }

    public static boolean isToday(String str_time) {
        try {
            TimePoint now = new TimePoint();
            TimePoint then = new TimePoint(Long.parseLong(str_time) * 1000);
            // True only when the parsed time is later than now; a non-numeric string gives false
            // through the catch.
            return now.isBefore(then);
        } catch (Exception e) {
            LogUtil.logWarn("timeutil" + e.getMessage());
            return false;
        }
    }

}
