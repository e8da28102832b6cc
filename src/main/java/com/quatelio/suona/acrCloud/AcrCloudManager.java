/*
 * Wraps the ACRCloud SDK client for remote audio recognition and passes each result to the
 * registered ResultListener objects. init must run first: it builds the config, registers this
 * object as the SDK listener and initializes the client. start and stop bracket a recognition
 * session, and mProcessing guards against starting twice or stopping when idle. The SDK then calls
 * onResult, which ends the session unless continuous recognition is on and hands a ResultEvent to
 * each listener.
 */
package com.quatelio.suona.acrCloud;

import android.content.Context;
import android.os.Environment;

import com.acrcloud.rec.sdk.ACRCloudClient;
import com.acrcloud.rec.sdk.ACRCloudConfig;
import com.acrcloud.rec.sdk.IACRCloudListener;
import com.quatelio.suona.BuildEnvirUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class AcrCloudManager implements IACRCloudListener {

    private ACRCloudConfig mConfig = null;
    private ACRCloudClient mClient = null;
    /**
     * Holds the result of initWithConfig; start retries initialization while this is false, and
     * release resets it to false.
     */
    private boolean initState = false;

    /**
     * True while a recognition session is running.
     */
    private boolean mProcessing = false;

    private String path = "";

    /**
     * Wall-clock milliseconds of the latest start and stop.
     */
    private long startTime = 0;
    private long stopTime = 0;
    /**
     * When true, onResult leaves the session running so that further results keep arriving.
     */
    private boolean continuationRecognition = false;



    public void init(Context context) {
        // dbPath points to this folder under external storage even though reqMode is remote.
        this.path = Environment.getExternalStorageDirectory().toString()
                + "/acrcloud/model";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        //setConfig
        this.mConfig = new ACRCloudConfig();
        this.mConfig.acrcloudListener = this;
        this.mConfig.context = context;

        this.mConfig.host = BuildEnvirUtil.ACRHOST;
        this.mConfig.dbPath = path; // offline db path, you can change it with other path which this app can access.
        this.mConfig.accessKey = BuildEnvirUtil.ACRKEY;
        this.mConfig.accessSecret = BuildEnvirUtil.ACRSECRET;
        this.mConfig.protocol = ACRCloudConfig.ACRCloudNetworkProtocol.PROTOCOL_HTTPS; // PROTOCOL_HTTP or PROTOCOL_HTTPS
        this.mConfig.reqMode = ACRCloudConfig.ACRCloudRecMode.REC_MODE_REMOTE;

        this.mClient = new ACRCloudClient();
        // If reqMode is REC_MODE_LOCAL or REC_MODE_BOTH,
        //   the function initWithConfig is used to load offline db, and it may cost long time.
        this.initState = this.mClient.initWithConfig(this.mConfig);
    }

    public void setContinuationRecognition(boolean continuationRecognition) {
        this.continuationRecognition = continuationRecognition;
    }

    public void start() {
        if (!this.initState) {
            // A failed initialization is retried on each start; if it fails again, the call
            // returns without starting a session.
            this.initState = this.mClient.initWithConfig(this.mConfig);
            if (!this.initState) {
                return;
            }
        }

        if (this.mClient == null) {
            this.mClient = new ACRCloudClient();
        }

        if (!this.mProcessing) {
            this.mProcessing = true;

            try {
                // If startRecognize reports false, the flag is reset so that the next start can
                // try again.
                if (this.mClient == null || !this.mClient.startRecognize()) {
                    this.mProcessing = false;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            this.startTime = System.currentTimeMillis();
        }
    }

    public void stop() {
        try {
            if (this.mProcessing && this.mClient != null) {
                this.mClient.stopRecordToRecognize();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Cleared and timestamped even when no session was running.
        this.mProcessing = false;
        this.stopTime = System.currentTimeMillis();
    }

    public void cancel() {
        if (this.mProcessing && this.mClient != null) {
            this.mProcessing = false;
            this.mClient.cancel();
        }
    }

    public void release() {
        // After release, initState is false, so the next start re-runs initWithConfig on the same
        // client.
        if (this.mClient != null && this.initState) {
            this.mClient.release();
            this.initState = false;
        }

    }

    @Override
    public void onResult(String result) {
        //结果回调，可以转为JSON格式的数据
        if (!this.continuationRecognition) {
            if (this.mClient != null) {
                this.mClient.cancel();
                this.mProcessing = false;
            }
        }
        ResultEvent event = new ResultEvent(this,result);
        notifyListeners(event);
    }


    @Override
    public void onVolumeChanged(double volume) {
    }

    public Collection resultListeners;

    public void addResultListener(ResultListener listener) {
        if(resultListeners == null) {
            // Created lazily. A HashSet ignores a listener added twice and notifies listeners in
            // no fixed order.
            resultListeners = new HashSet();
        }
        resultListeners.add(listener);
    }

    public void removeResultListener(ResultListener listener) {
        if(resultListeners !=null) {
            resultListeners.remove(listener);
        }
    }


    private void notifyListeners(ResultEvent event) {
        if (resultListeners != null) {
            // Listeners run synchronously inside onResult. A listener that adds or removes
            // listeners during dispatch makes the HashSet iterator throw
            // ConcurrentModificationException.
            Iterator iter = resultListeners.iterator();
            while (iter.hasNext()) {
                ResultListener l = (ResultListener) iter.next();
                l.onResultEvent(event);
            }
        }
    }



    /**
     * Unlike release, this also drops the client reference.
     */
    protected void onDestroy() {
        if (this.mClient != null) {
            this.mClient.release();
            this.initState = false;
            this.mClient = null;
        }
    }

}
