package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.util.Locale;

/**
 * Stands in for the iknow video trimmer's VideoTrimmerUtil: the sizes of the frame strip,
 * frames taken with MediaMetadataRetriever, and the trim itself done by FFmpegAndroid.
 */
public class TrimVideoUtils {
    private static final String TAG = "TrimVideoUtils";

    /**
     * Left and right padding of the frame strip, in px.
     */
    public static final int RECYCLER_PADDING = dpToPx(35);
    /**
     * Width of the ten frames that show one selection, in px.
     */
    public static final int FRAMES_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels - RECYCLER_PADDING * 2;
    static final int THUMB_WIDTH = FRAMES_WIDTH / 10;
    static final int THUMB_HEIGHT = dpToPx(50);

    private static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Takes count frames evenly spread from startMs to endMs on a background thread, scaled to a
     * strip frame, and hands each to the callback with its index.
     */
    public static void extractThumbnails(final Context context, final Uri videoUri, final int count, final long startMs,
                                         final long endMs, final SingleCallback<Bitmap, Integer> callback) {
        BackgroundExecutor.execute("", () -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, videoUri);
                long interval = count > 1 ? (endMs - startMs) / (count - 1) : 0;
                for (int i = 0; i < count; i++) {
                    long frameTime = startMs + interval * i;
                    Bitmap bitmap = retriever.getFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, THUMB_HEIGHT, false);
                        } catch (Throwable t) {
                            Log.w(TAG, "frame not scaled: " + t);
                        }
                    }
                    callback.onSingleCallback(bitmap, i);
                }
            } catch (Throwable t) {
                Log.w(TAG, "frames not read from " + videoUri + ": " + t);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to free
                }
            }
        });
    }

    /**
     * Cuts startMs..endMs of src into a new .mp4 in outDir with FFmpeg (stream copy). The
     * listener hears onStart, each progress line of ffmpeg, then onSuccess with the new file, or
     * onCancel when ffmpeg can't run or fails.
     */
    public static void trim(Context context, String src, String outDir, long startMs, long endMs, final VideoTrimListener listener) {
        final String outPath = outDir + File.separator + "trimmedVideo_" + System.currentTimeMillis() + ".mp4";
        final String[] command = {"-y", "-ss", seconds(startMs), "-t", seconds(endMs - startMs), "-accurate_seek",
                "-i", src, "-codec", "copy", "-avoid_negative_ts", "1", outPath};
        final FFmpeg ffmpeg = FFmpeg.getInstance(context.getApplicationContext());
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    execute(ffmpeg, command, outPath, listener);
                }

                @Override
                public void onFailure() {
                    Log.w(TAG, "ffmpeg not loaded");
                    listener.onCancel();
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "ffmpeg not supported: " + e);
            listener.onCancel();
        }
    }

    private static void execute(FFmpeg ffmpeg, String[] command, final String outPath, final VideoTrimListener listener) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onProgress(String message) {
                    listener.onProgress(message);
                }

                @Override
                public void onSuccess(String message) {
                    listener.onSuccess(outPath);
                }

                @Override
                public void onFailure(String message) {
                    Log.w(TAG, "trim failed: " + message);
                    listener.onCancel();
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "trim not started: " + e);
            listener.onCancel();
        }
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }
}
