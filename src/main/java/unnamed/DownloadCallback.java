package unnamed;

/**
 * Receives download progress, the path of the finished file, or the download's failure.
 */
public interface DownloadCallback {
    void onSuccess(String filePath);

    /**
     * Receives the fraction reported by the transfer progress.
     */
    void onProgress(float progress);

    void onError(Throwable e);
}
