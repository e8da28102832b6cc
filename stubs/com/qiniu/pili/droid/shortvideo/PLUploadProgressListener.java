package com.qiniu.pili.droid.shortvideo;

/**
 * Stands in for Qiniu short video's PLUploadProgressListener.
 */
public interface PLUploadProgressListener {
    /**
     * @param percent 0..1
     */
    void onUploadProgress(String key, double percent);
}
