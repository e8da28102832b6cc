package com.qiniu.upload;

/**
 * Stands in for the upload listener of the app's Qiniu upload helper (com.qiniu.upload, not
 * served): the stored key on success, the code and message on failure, and the progress.
 */
public interface UploadLisenter {
    void complete(String key);

    void onfail(String code, String message);

    void progress(double percent);
}
