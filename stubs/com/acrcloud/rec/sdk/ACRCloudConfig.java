package com.acrcloud.rec.sdk;

import android.content.Context;

/**
 * Stands in for ACRCloud's ACRCloudConfig: the client's settings.
 */
public class ACRCloudConfig {

    public enum ACRCloudNetworkProtocol {
        PROTOCOL_HTTP, PROTOCOL_HTTPS
    }

    public enum ACRCloudRecMode {
        REC_MODE_REMOTE, REC_MODE_LOCAL, REC_MODE_BOTH
    }

    public IACRCloudListener acrcloudListener;
    public Context context;
    /**
     * The stub client ignores these fields; ACRCloud's client connects with them.
     */
    public String host;
    public String dbPath;
    public String accessKey;
    public String accessSecret;
    public ACRCloudNetworkProtocol protocol = ACRCloudNetworkProtocol.PROTOCOL_HTTP;
    public ACRCloudRecMode reqMode = ACRCloudRecMode.REC_MODE_REMOTE;
}
