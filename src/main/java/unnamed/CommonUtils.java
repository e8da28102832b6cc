/*
 * Static helpers for UI text: copy to the clipboard with an optional toast, test strings for null
 * or empty, and turn millisecond durations and counts into short display strings. The count
 * formatters truncate rather than round.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CommonUtils {


    /**
     * Replaces the primary clip with content under the label "text". The tip goes through the
     * shared ToastHelper, where setMessage must come before applyWhiteStyle, because styling reads
     * the toast that setMessage creates.
     */
    public static void copyToClipboard(Context context, String content, boolean showTip) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", content);
        clipboard.setPrimaryClip(clip);

        if (showTip) {
            ToastHelper
                    .getInstance()
                    .setMessage(context, "复制链接成功  (⸝⸝⍢⸝⸝) ෆ")
                    .applyWhiteStyle()
                    .show();
        }
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Gives whole seconds, truncated, so 1999 ms becomes 1. parseInt drops the two-digit padding
     * again, so 5000 ms yields 5.
     */
    public static int getSeconds(long duration) {
        return Integer.parseInt(String.format(Locale.CHINA, "%02d", TimeUnit.MILLISECONDS.toSeconds(duration)));
    }


    /**
     * Below 1000 the number is returned as is, negatives included. Above that it is scaled by 3 or
     * 4 decimal places and cut to one decimal: 1234 gives "1.2k", 1000 gives "1k", 12345 gives
     * "1.2w" and 99990000 gives "9999w". Anything larger gives "9999w+".
     */
    public static String formatCount(int count) {
        String result = "0";

        if (count < 1000) {
            return String.valueOf(count);
        } else if (count >= 1000 && count < 10000) {
            DecimalFormat df = new DecimalFormat("#.#");
            df.setRoundingMode(RoundingMode.DOWN);
            result = df.format(BigDecimal.valueOf(count, 3)) + "k";
        } else if (count >= 10000 && count <= 99990000) {
            DecimalFormat df = new DecimalFormat("#.#");
            df.setRoundingMode(RoundingMode.DOWN);
            result = df.format(BigDecimal.valueOf(count, 4)) + "w";
        } else if (count > 99990000) {
            result = "9999w+";
        }

        return result;
    }


    /**
     * Uses the same scale as the int version. Text that does not parse is logged and counted as 0,
     * which gives "0".
     */
    public static String formatCount(String countStr) {
        int count = 0;
        String result = "0";

        try {
            count = Integer.parseInt(countStr);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        if (count < 1000) {
            return String.valueOf(count);
        } else if (count >= 1000 && count < 10000) {
            DecimalFormat df = new DecimalFormat("#.#");
            df.setRoundingMode(RoundingMode.DOWN);
            result = df.format(BigDecimal.valueOf(count, 3)) + "k";
        } else if (count >= 10000 && count <= 99990000) {
            DecimalFormat df = new DecimalFormat("#.#");
            df.setRoundingMode(RoundingMode.DOWN);
            result = df.format(BigDecimal.valueOf(count, 4)) + "w";
        } else if (count > 99990000) {
            result = "9999w+";
        }

        return result;
    }


    /**
     * Zero, negative values and a full day or more give "00:00". Hours are unpadded and appear
     * only when non-zero: 3723000 ms gives "1:02:03", and 65000 ms gives "01:05".
     */
    public static String formatDuration(int milliseconds) {
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = milliseconds / 1000;
        int seconds = (int) totalSeconds % 60;
        int minutes = (int) (totalSeconds / 60) % 60;
        int hours = (int) (totalSeconds / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * There is no range check here, and hours are padded and not wrapped into days: 3723000 ms
     * gives "01:02:03", and 90000000 ms gives "25:00:00".
     */
    public static String formatDuration(long duration) {
        int totalSeconds = (int) (duration / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }

}
