package com.acrcloud.rec.sdk;

/**
 * Stands in for ACRCloud's IACRCloudListener.
 */
public interface IACRCloudListener {
    /**
     * The recognition result as ACRCloud's JSON.
     */
    void onResult(String result);

    void onVolumeChanged(double volume);
}
