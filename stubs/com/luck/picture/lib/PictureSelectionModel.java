/*
 * Picks media by itself rather than through a gallery screen the user chooses in, as the library
 * does: forResult lists the picker folder and keeps the newest files that match the type, GIF and
 * length limits, up to the count. It describes each one as LocalMedia and posts the result
 * straight to the activity's onActivityResult.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stands in for PictureSelector 2.x's PictureSelectionModel: the picker's options. The type,
 * maxSelectNum, minSelectNum, selectionMode (1 = one file), isGif and videoSecond decide what is
 * picked; the look, preview, camera, compression and sound options have no screen to act on and
 * are taken as given.
 */
public class PictureSelectionModel {
    private static final String TAG = "PictureSelector";
    private static final int SINGLE = 1;

    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private int selectionMode = 2;
    private boolean gif = true;
    private int videoSecond;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel compressMode(int compressMode) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        this.gif = isGif;
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel compressGrade(int compressGrade) {
        return this;
    }

    public PictureSelectionModel compressMaxKB(int kb) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return this;
    }

    /**
     * Videos longer than this many seconds are not picked; 0 takes any length.
     */
    public PictureSelectionModel videoSecond(int videoSecond) {
        this.videoSecond = videoSecond;
        return this;
    }

    /**
     * Picks the files and, on the main thread, calls the activity's onActivityResult with
     * requestCode: RESULT_OK with the selection (also the first path as "crop_image", uncropped),
     * or RESULT_CANCELED when fewer than minSelectNum (or no) files fit.
     */
    public void forResult(int requestCode) {
        // The folder listing and the image and video probes all run here on the calling thread
        // before any result is posted, whereas the library does its choosing inside its own picker
        // activity.
        ArrayList<LocalMedia> selection = pick();
        Intent data = null;
        int resultCode = Activity.RESULT_CANCELED;
        if (!selection.isEmpty() && selection.size() >= minSelectNum) {
            data = new Intent();
            data.putExtra(PictureSelector.EXTRA_RESULT_SELECTION, selection);
            data.putExtra("crop_image", selection.get(0).getPath());
            resultCode = Activity.RESULT_OK;
        }
        final Intent result = data;
        final int code = resultCode;
        // No picker activity is started. The result is posted instead of coming back as an
        // activity result, so onActivityResult runs on a later main-loop turn after forResult
        // returns, and the caller is never paused and resumed as it is with the library.
        new Handler(Looper.getMainLooper()).post(() -> deliver(requestCode, code, result));
    }

    private File folder() {
        File dir = activity.getExternalFilesDir("picker");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "picker");
        }
        dir.mkdirs();
        return dir;
    }

    private ArrayList<LocalMedia> pick() {
        ArrayList<LocalMedia> selection = new ArrayList<>();
        File[] files = folder().listFiles();
        if (files == null) {
            return selection;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        int max = selectionMode == SINGLE ? 1 : maxSelectNum;
        for (File file : files) {
            if (selection.size() >= max) {
                break;
            }
            if (!file.isFile()) {
                continue;
            }
            // The type comes from the file name's extension alone, whereas the library reads it
            // from the media store. A misnamed file is therefore skipped or counted as the wrong
            // kind.
            String type = mimeTypeOf(file.getName());
            boolean image = type != null && type.startsWith("image/");
            boolean video = type != null && type.startsWith("video/");
            if (mimeType == PictureConfig.TYPE_IMAGE ? !image : mimeType == PictureConfig.TYPE_VIDEO ? !video : !(image || video)) {
                continue;
            }
            if (image && !gif && "image/gif".equals(type)) {
                continue;
            }
            LocalMedia media = image ? imageMedia(file, type) : videoMedia(file, type);
            if (media != null) {
                selection.add(media);
            }
        }
        return selection;
    }

    private static LocalMedia imageMedia(File file, String type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new LocalMedia(file.getPath(), type, Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    private LocalMedia videoMedia(File file, String type) {
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (videoSecond > 0 && duration > videoSecond * 1000L) {
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, "video not read: " + file + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        return new LocalMedia(file.getPath(), type, width, height);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mov":
                return "video/quicktime";
            case "mkv":
                return "video/x-matroska";
            case "webm":
                return "video/webm";
            default:
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
    }

    /**
     * onActivityResult is protected in Activity, so it is found and called by reflection.
     */
    private void deliver(int requestCode, int resultCode, Intent data) {
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, requestCode, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (Exception e) {
                Log.w(TAG, "result not delivered: " + e);
                return;
            }
        }
    }
}
