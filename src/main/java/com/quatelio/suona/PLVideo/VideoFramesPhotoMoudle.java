/*
 * Extracts JPEG thumbnails from a local video for JavaScript under the name VideoFramesPhoto,
 * returning file paths and the duration in seconds through a promise. Each call reads the duration
 * with a MediaPlayer, then grabs frames with a MediaMetadataRetriever and writes them into a
 * per-video folder under the files directory. getFramesPhotoAtPath samples ten evenly spaced
 * frames through getImageByTime, while getFirstFramePhotoAtPath writes only the first. Any
 * exception rejects the promise.
 */
package com.quatelio.suona.PLVideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoFramesPhotoMoudle extends ReactContextBaseJavaModule {

    public VideoFramesPhotoMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "VideoFramesPhoto";
    }

    /**
     * 获取视频第一帧图片
     */
    @ReactMethod
    public void getFirstFramePhotoAtPath(String videoFilePath, Promise promise) {

        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoFilePath); // 这里是视频路径
            mediaPlayer.prepare();
            long durtion = mediaPlayer.getDuration();
            mediaPlayer.release();

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoFilePath);

            // The name keeps the leading slash: /sdcard/v/clip.mp4 gives /clip, and File treats
            // the repeated separator in the folder path as one. A path with no dot makes substring
            // throw, and the last catch turns that into a rejection.
            String videoName = videoFilePath.substring(videoFilePath.lastIndexOf("/"),videoFilePath.lastIndexOf("."));

            File rootFile = new File(this.getReactApplicationContext().getFilesDir(), "RecgFeimuDownload/fly/video/" + videoName);
            // mkdir creates only the last level, so the RecgFeimuDownload/fly/video parents must
            // already exist; otherwise opening the output stream throws FileNotFoundException and
            // the promise is rejected.
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }
            File imageFile = new File(rootFile.getPath(), videoName + " - 0" + ".jpg");
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile.getPath());
            mmr.getFrameAtTime().compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.close();
            mmr.release();
            WritableMap info = Arguments.createMap();
            info.putString("imageFilePath", imageFile.getPath());
            // getDuration is in milliseconds, so 25000 becomes 25.0 seconds.
            info.putDouble("duration", Double.valueOf(durtion)/1000d);
            promise.resolve(info);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            promise.reject(e);
        } catch (IOException e) {
            e.printStackTrace();
            promise.reject(e);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * 获取视频帧图片
     */
    @ReactMethod
    public void getFramesPhotoAtPath(String videoFilePath, Promise promise) {

        try {
            // 时长
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoFilePath);
            mediaPlayer.prepare();
            long durtion = mediaPlayer.getDuration();
            mediaPlayer.release();

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoFilePath);
            String [] images = new String[10];

            String videoName = videoFilePath.substring(videoFilePath.lastIndexOf("/"),videoFilePath.lastIndexOf("."));

            File rootFile = new File(this.getReactApplicationContext().getFilesDir(), "RecgFeimuDownload/fly/video/" + videoName);
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }
            // avg is in milliseconds and getFrameAtTime takes microseconds. For 25000 ms, avg is
            // 2500 and frame 3 is read at 7,500,000 µs, which is 7.5 s. Under 10 ms, avg is 0 and
            // every frame takes the time-zero path.
            long avg = durtion / 10;
            for (int i = 0; i < 10; i++) {
                long time = i * avg * 1000;
                File imageFile = getImageByTime(time, mmr, rootFile.getPath(), videoName + " - " + i + ".jpg");
                // A frame that failed leaves its slot null, and that null is still pushed, so
                // images always has ten entries.
                if (imageFile != null) {
                    images[i] = imageFile.getPath();
                }
            }

            mmr.release();
            WritableMap info = Arguments.createMap();

            WritableArray frames = Arguments.createArray();
            for (int i = 0; i < images.length; i++) {
                frames.pushString(images[i]);
            }
            info.putArray("images", frames);

            info.putDouble("duration", Double.valueOf(durtion)/1000d);

            promise.resolve(info);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            promise.reject(e);
        } catch (IOException e) {
            e.printStackTrace();
            promise.reject(e);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }

    }

    private File getImageByTime(long time, MediaMetadataRetriever mmr, String filePath, String fileName) throws Exception {
        File imageFile = null;
        FileOutputStream os = null;
        try {
            imageFile = new File(filePath, fileName);
            os = new FileOutputStream(imageFile.getPath());
            // Time zero uses the no-argument overload, which returns a frame the retriever picks
            // as representative rather than one at an exact time.
            if (time == 0) {
                mmr.getFrameAtTime().compress(Bitmap.CompressFormat.JPEG, 90, os);
            } else {
                mmr.getFrameAtTime(time).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
        } catch (Exception e) {
            // the frame could not be written
            imageFile = null;
        } finally {
            // close in finally can still throw IOException, which reaches the caller's catch and
            // rejects the whole call.
            if (os != null)
                os.close();
        }
        return imageFile;
    }
}
