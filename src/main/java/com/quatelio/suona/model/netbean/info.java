/*
 * Describes the newest released app version as read-only strings. versionCode is a string as well,
 * so any comparison with the installed version needs the caller to parse it first.
 */
package com.quatelio.suona.model.netbean;

import java.io.Serializable;

/**
 * The latest version: appType "2" is Android; updateLevel "1" silent, "2" optional, "3" forced.
 */
public class info implements Serializable {
    private String versionCode;
    private String versionName;
    private String appType;
    private String updateLevel;
    private String updateLog;
    /**
     * Returned as stored; nothing here checks or rewrites it.
     */
    private String downloadPath;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppType() {
        return appType;
    }

    public String getUpdateLevel() {
        return updateLevel;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getDownloadPath() {
        return downloadPath;
    }
}
