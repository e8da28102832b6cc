package com.qiniu.pili.droid.shortvideo;

/**
 * Stands in for Qiniu short video's PLUploadSetting. Its defaults are the only settings used:
 * the upload goes to AppConfig.uploadHost.
 */
public class PLUploadSetting {
}
