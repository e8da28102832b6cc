/*
 * A callback reporting one edit: the source, the kept range in milliseconds, the output path and
 * whether it was a trim.
 */
package unnamed;

public interface VideoEditorListener {
    void onVideoEdited(String source, long startMs, long endMs, String outPath, boolean isTrim);
}
