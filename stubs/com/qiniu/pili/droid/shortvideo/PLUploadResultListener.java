package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

/**
 * Stands in for Qiniu short video's PLUploadResultListener.
 */
public interface PLUploadResultListener {
    void onUploadVideoSuccess(JSONObject response);

    void onUploadVideoFailed(int statusCode, String error);
}
