package com.qiniu.pili.droid.shortvideo;

/**
 * Stands in for Qiniu short video's PLVideoSaveListener: the outcome of making a video file.
 */
public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String destFile);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    /**
     * @param percentage 0..1
     */
    void onProgressUpdate(float percentage);
}
