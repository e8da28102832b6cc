package unnamed;

/**
 * Receives download progress and the path of the finished file.
 */
public interface DownloadCallback {
    void onSuccess(String filePath);

    /**
     * Receives the fraction reported by the transfer progress.
     */
    void onProgress(float progress);
}
