/*
 * Callbacks for one trim run: its start, each ffmpeg progress line, the output path on success, or
 * cancellation.
 */
package unnamed;

public interface VideoTrimListener {
    void onStart();

    void onSuccess(String path);

    /**
     * @param line a progress line of ffmpeg, with its "time=" value
     */
    void onProgress(String line);

    void onCancel();
}
