/*
 * Formats a date as a short Chinese relative-time string, then wraps it in a caller-supplied
 * String.format template. The underlying SimpleDateFormat pattern has three space-separated parts:
 * year, month-day and hours-minutes. format() renders that pattern, splits it back on spaces and
 * reassembles one form, chosen by how far the date lies from the current time. Today shows the
 * time only, the two days before get 昨天 or 前天, the same week gets a weekday name, other dates show
 * month-day, and a different year adds the year.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChineseDateFormat extends SimpleDateFormat {

    private static Locale locale = Locale.CHINA;
    private static String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static String[] periodNames = {"中午", "凌晨", "早上", "下午", "晚上"};
    private String pattern = "%s";

    /**
     * Joins the three parts with single spaces. format() reads exactly three space-separated
     * pieces, so a part that contains its own space shifts the split.
     */
    public ChineseDateFormat(String datePattern, String timePattern, String full) {
        super(String.format(locale, "%s %s %s", datePattern, timePattern, full), locale);
    }

    public ChineseDateFormat() {
        // Resolves to the four-argument constructor, with template "%s" (no wrapping) and base
        // pattern "yyyy年 M月d日 HH:mm".
        this("%s", "yyyy年", "M月d日", "HH:mm");
    }

    public ChineseDateFormat(String pattern) {
        this();
        this.pattern = pattern;
    }

    public ChineseDateFormat(String pattern, String datePattern, String timePattern, String full) {
        this(datePattern, timePattern, full);
        this.pattern = pattern;
    }

    @Override
    public StringBuffer format(@NonNull Date date, @NonNull StringBuffer buf, @NonNull FieldPosition fieldPosition) {
        StringBuffer result = super.format(date, buf, fieldPosition);

        // calendar is the inherited DateFormat calendar, which super.format has just set to date.
        Calendar ca = calendar;
        Calendar now = Calendar.getInstance();
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        String[] splits = result.toString().split(" ");
        // Noon is special-cased; other hours map by hour / 6 + 1, so hour 3 gives 凌晨, 7 gives 早上,
        // 14 gives 下午, and 20 or 23 give 晚上. Without the check, 12 would give 12 / 6 + 1 = 3,
        // which is 下午.
        String period = (hour == 12) ? periodNames[0] : periodNames[hour / 6 + 1];
        String time = period + " " + splits[2];
        String yearAgo = splits[1] + " " + time;
        // Year and month-day are joined with no space between them, unlike the other parts.
        String pattern = splits[0] + yearAgo;

        // Clears the whole buffer, including anything the caller placed in buf before the call,
        // before writing the chosen form.
        result.delete(0, result.length());

        if (now.get(Calendar.YEAR) == ca.get(Calendar.YEAR)) {
            if (now.get(Calendar.MONTH) == ca.get(Calendar.MONTH)) {
                // Only dates in the current year and month reach here. A date later in the month
                // gives a negative difference and takes the default month-day form.
                switch (now.get(Calendar.DATE) - ca.get(Calendar.DATE)) {
                    case 0:
                        result.append(time);
                        break;
                    case 1:
                        result.append("昨天 ");
                        result.append(time);
                        break;
                    case 2:
                        result.append("前天 ");
                        result.append(time);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Days 3 to 6 back show a weekday name only when both dates share a
                        // WEEK_OF_MONTH and the date is not a Sunday. A Sunday goes to the
                        // month-day form instead.
                        if (ca.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {
                            if (ca.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                result.append(weekNames[ca.get(Calendar.DAY_OF_WEEK) - 1]);
                                result.append(' ');
                                result.append(time);
                            } else {
                                result.append(yearAgo);
                            }
                        } else {
                            result.append(yearAgo);
                        }
                        break;
                    default:
                        result.append(yearAgo);
                }
            } else {
                result.append(yearAgo);
            }
        } else {
            result.append(pattern);
        }

        int pos = result.length();
        // Appends the template result after the current text, then deletes the original prefix, so
        // the buffer ends holding only the wrapped string.
        result.append(String.format(locale, this.pattern, result.toString()));
        result.delete(0, pos);

        return result;
    }

}
