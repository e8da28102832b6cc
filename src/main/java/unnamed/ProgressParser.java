/*
 * Pulls the first elapsed time out of one ffmpeg progress line with a regular expression and
 * rewrites it with exactly three fraction digits.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the elapsed time from an ffmpeg progress line ("... time=00:00:03.52 bitrate=...").
 */
public class ProgressParser {

    /**
     * Groups: hours with any number of digits, two-digit minutes, two-digit seconds and an
     * optional fraction; find() takes the first match anywhere in the line.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2})(?:\\.(\\d+))?");

    /**
     * The time as "hh:mm:ss.SSS" (fraction padded to milliseconds); "00:00:00.000" when the line
     * has none.
     */
    public static String parseTime(String line) {
        Matcher matcher = line == null ? null : TIME.matcher(line);
        if (matcher == null || !matcher.find()) {
            return "00:00:00.000";
        }
        String fraction = matcher.group(4) == null ? "" : matcher.group(4);
        // Pads the fraction and then cuts it to three digits: "52" becomes "520", "123456" becomes
        // "123", and no fraction becomes "000".
        fraction = (fraction + "000").substring(0, 3);
        return matcher.group(1) + ":" + matcher.group(2) + ":" + matcher.group(3) + "." + fraction;
    }
}
