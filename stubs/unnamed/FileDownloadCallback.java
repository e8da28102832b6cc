package unnamed;

import java.io.File;

/**
 * Stands in for OkGo's com.lzy.okgo.callback.FileCallback: where a download goes, and what it
 * reports.
 */
public abstract class FileDownloadCallback {
    private final String destDir;
    private final String fileName;

    public FileDownloadCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    /**
     * A null fileName throws here; OkGo names the file from the response.
     */
    File target() {
        return new File(destDir, fileName);
    }

    public abstract void onSuccess(HttpResult<File> response);

    public void onError(HttpResult<File> response) {
    }

    public void downloadProgress(TransferProgress progress) {
    }
}
