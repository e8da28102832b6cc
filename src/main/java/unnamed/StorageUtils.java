/*
 * Resolves a named folder under the app's external files directory, or under internal files when
 * external storage is unavailable, and creates the folder.
 */
package unnamed;

import com.quatelio.suona.application.FeimuApp;

import java.io.File;

/**
 * Folders under the app's own storage (external files when mounted, else internal files).
 */
public class StorageUtils {

    /**
     * The folder's path, created when missing.
     */
    public static String getDirPath(String name) {
        File root = FeimuApp.getInstance().getExternalFilesDir(null);
        if (root == null) {
            root = FeimuApp.getInstance().getFilesDir();
        }
        File dir = new File(root, name);
        // The result of mkdirs is ignored: a folder that already exists is fine, and the path is
        // returned in either case.
        dir.mkdirs();
        return dir.getPath();
    }
}
