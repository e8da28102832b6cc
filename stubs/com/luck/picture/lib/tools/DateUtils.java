package com.luck.picture.lib.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for PictureSelector 2.x's DateUtils.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Parses time with pattern in UTC and gives its milliseconds: a time of day such as
     * "00:00:03.000" with "hh:mm:ss.SSS" gives 3000. An unparsable time gives 0.
     */
    public static long timeToStamp(String pattern, String time) {
        if (time == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
