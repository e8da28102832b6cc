package unnamed;

/**
 * Stands in for the iknow video trimmer's OnTrimVideoListener: the trimming page was left.
 */
public interface OnTrimVideoListener {
    void onCancel();
}
