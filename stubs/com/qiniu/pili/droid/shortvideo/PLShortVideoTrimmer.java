/*
 * Loads the FFmpeg binary first and runs the cut only once loading succeeds, with -ss and -t given
 * in seconds to three decimals. Progress divides the parsed position by the span, which is at
 * least 1 ms, and is capped at 1. cancelTrim kills the running processes and sets a flag that
 * turns the following failure into onSaveVideoCanceled.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Qiniu short video's PLShortVideoTrimmer: cuts from..to ms of the source into the
 * destination file with FFmpegAndroid (stream copy). Progress comes from ffmpeg's "time=" lines.
 * A failure reports ERROR_TRIM (-1).
 */
public class PLShortVideoTrimmer {
    private static final String TAG = "PLShortVideoTrimmer";
    private static final int ERROR_TRIM = -1;
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final Context context;
    private final String srcFile;
    private final String destFile;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public PLShortVideoTrimmer(Context context, String srcFile, String destFile) {
        this.context = context.getApplicationContext();
        this.srcFile = srcFile;
        this.destFile = destFile;
    }

    public void trim(long fromMs, long toMs, final PLVideoSaveListener listener) {
        cancelled = false;
        File parent = new File(destFile).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        final long length = Math.max(1, toMs - fromMs);
        final String[] command = {"-y", "-ss", seconds(fromMs), "-t", seconds(toMs - fromMs), "-accurate_seek",
                "-i", srcFile, "-codec", "copy", "-avoid_negative_ts", "1", destFile};
        final FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    execute(ffmpeg, command, length, listener);
                }

                @Override
                public void onFailure() {
                    fail(listener, "ffmpeg not loaded");
                }
            });
        } catch (Exception e) {
            fail(listener, "ffmpeg not supported: " + e);
        }
    }

    private void execute(FFmpeg ffmpeg, String[] command, final long length, final PLVideoSaveListener listener) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String message) {
                    Matcher matcher = TIME.matcher(message);
                    if (matcher.find()) {
                        double ms = (Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                                + Double.parseDouble(matcher.group(3))) * 1000;
                        listener.onProgressUpdate((float) Math.min(1, ms / length));
                    }
                }

                @Override
                public void onSuccess(String message) {
                    listener.onProgressUpdate(1f);
                    listener.onSaveVideoSuccess(destFile);
                }

                @Override
                public void onFailure(String message) {
                    if (cancelled) {
                        listener.onSaveVideoCanceled();
                    } else {
                        fail(listener, message);
                    }
                }
            });
        } catch (Exception e) {
            fail(listener, "trim not started: " + e);
        }
    }

    private void fail(final PLVideoSaveListener listener, String message) {
        Log.w(TAG, "trim failed: " + message);
        handler.post(() -> listener.onSaveVideoFailed(ERROR_TRIM));
    }

    public void cancelTrim() {
        cancelled = true;
        FFmpeg.getInstance(context).killRunningProcesses();
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }
}
