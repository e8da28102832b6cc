/*
 * Measures and empties the app's cache directory. getFolderSize walks a tree adding up file
 * lengths, formatSize turns the byte count into a short label, and clearDirectory deletes the tree
 * depth-first. All three work on plain paths, so they serve any folder the caller names.
 */
package unnamed;

import com.quatelio.suona.application.FeimuApp;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folder.
 */
public class CacheUtils {

    public static String getCachePath() {
        return FeimuApp.getInstance().getCacheDir().getPath();
    }

    /**
     * The total size in bytes of the files under the folder (or of the file itself).
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory; such a folder adds nothing instead
        // of failing the whole count.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * For example 0B, 512B, 1.50KB, 12.30MB, 1.02GB.
     */
    public static String formatSize(long size) {
        // Anything below one kilobyte, negative values included, is shown as whole bytes.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value is below 1024 or the unit is TB. For example, 1536
        // becomes 1.5 and "1.50KB", while 1572864 is divided twice and gives "1.50MB". Values past
        // the TB range stay in TB, so the number can exceed 1024.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Deletes everything under the folder, and the folder itself when deleteSelf is set.
     */
    public static void clearDirectory(String path, boolean deleteSelf) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subfolders are emptied before they are deleted, because File.delete does not
                    // remove a non-empty directory. If a delete fails, that entry stays and the
                    // walk goes on.
                    clearDirectory(child.getPath(), true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
