/*
 * Unlike ACRCloud's client, which sends the recording to the recognition service, this stub never
 * contacts any service and always answers with the same no-result JSON.
 */
package com.acrcloud.rec.sdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for ACRCloud's ACRCloudClient. The recognition service can't be had: recording from
 * the microphone starts and stops for real (the listener hears the volume), and the recognition
 * then answers "no result" (status code 1001, no custom_files) in ACRCloud's JSON shape. A
 * recording ends at stopRecordToRecognize, or by itself after MAX_RECORD_MS.
 */
public class ACRCloudClient {
    private static final String TAG = "ACRCloudClient";
    private static final int SAMPLE_RATE = 8000;
    private static final long MAX_RECORD_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ACRCloudConfig config;
    private Thread recordThread;
    private volatile boolean recording;
    private volatile boolean cancelled;
    private long startTime;

    /**
     * Only the listener and the context are checked here. The host and keys, which ACRCloud's
     * client needs to reach its service, are never read.
     */
    public boolean initWithConfig(ACRCloudConfig config) {
        if (config == null || config.acrcloudListener == null || config.context == null) {
            return false;
        }
        this.config = config;
        return true;
    }

    /**
     * Starts recording; false when not initialised or already recording.
     */
    public synchronized boolean startRecognize() {
        if (config == null || recording) {
            return false;
        }
        recording = true;
        cancelled = false;
        startTime = SystemClock.elapsedRealtime();
        recordThread = new Thread(this::record, "acrcloud-record");
        recordThread.start();
        return true;
    }

    /**
     * Ends the recording; the result follows.
     */
    public void stopRecordToRecognize() {
        recording = false;
    }

    /**
     * Ends the recording without a result.
     */
    public void cancel() {
        cancelled = true;
        recording = false;
    }

    public void release() {
        cancel();
        config = null;
    }

    /**
     * The microphone audio only drives onVolumeChanged and is never sent anywhere, whereas
     * ACRCloud's client sends it to be matched.
     */
    private void record() {
        AudioRecord audioRecord = null;
        try {
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
            } else {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            Log.w(TAG, "microphone not available: " + e);
            audioRecord = null;
        }
        short[] buffer = new short[SAMPLE_RATE / 5];
        while (recording && SystemClock.elapsedRealtime() - startTime < MAX_RECORD_MS) {
            if (audioRecord != null) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    final double volume = volume(buffer, read);
                    IACRCloudListener listener = listener();
                    if (listener != null) {
                        mainHandler.post(() -> listener.onVolumeChanged(volume));
                    }
                }
            } else {
                SystemClock.sleep(200);
            }
        }
        recording = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
                // already stopped
            }
            audioRecord.release();
        }
        final long recordTime = SystemClock.elapsedRealtime() - startTime;
        final IACRCloudListener listener = listener();
        if (!cancelled && listener != null) {
            final String result = noResult(recordTime);
            mainHandler.post(() -> {
                if (!cancelled) {
                    listener.onResult(result);
                }
            });
        }
    }

    private IACRCloudListener listener() {
        ACRCloudConfig current = config;
        return current == null ? null : current.acrcloudListener;
    }

    /**
     * Root mean square of the samples, 0..1.
     */
    private static double volume(short[] buffer, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (double) buffer[i] * buffer[i];
        }
        return Math.sqrt(sum / length) / Short.MAX_VALUE;
    }

    /**
     * Every recording gets this answer, whatever was heard. ACRCloud's service returns the matched
     * music or custom files when it finds a match.
     */
    private static String noResult(long recordTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject status = new JSONObject()
                    .put("code", 1001)
                    .put("msg", "No result")
                    .put("version", "1.0");
            JSONObject metadata = new JSONObject()
                    .put("timestamp_utc", format.format(new Date()))
                    .put("custom_files", new JSONArray());
            return new JSONObject()
                    .put("status", status)
                    .put("metadata", metadata)
                    .put("result_type", 1001)
                    .put("cost_time", 0)
                    .put("record_time", recordTime)
                    .toString();
        } catch (JSONException e) {
            return "{\"status\":{\"code\":1001,\"msg\":\"No result\",\"version\":\"1.0\"}}";
        }
    }
}
