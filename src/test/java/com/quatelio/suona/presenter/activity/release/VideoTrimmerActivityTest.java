package com.quatelio.suona.presenter.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 36: the trimmer opened on a picked video: FFmpeg's binary is put in place and the video
 * plays with the position indicator running. The ARM binary can't run on this machine, so save
 * (an FFmpeg frame grab) gives no result here; back leaves without one.
 */
public class VideoTrimmerActivityTest extends AppTest {

    /** A 10-second video in the picker's folder, known to the media shadows. */
    public static File video() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("picker");
        dir.mkdirs();
        File file = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getPath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        }
        return file;
    }

    private String abi;

    /**
     * Robolectric reports armeabi-v7a, for which FFmpegAndroid asks a native helper that is not on
     * this machine; an arm64 phone's ABI takes the library's plain path.
     */
    @Before
    public void arm64Phone() throws Exception {
        abi = Build.CPU_ABI;
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
    }

    @After
    public void restoreAbi() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
    }

    @Test
    public void opensThePickedVideoButCannotCutHere() throws Exception {
        File clip = video();
        VideoTrimmerActivity trimmer = start(VideoTrimmerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoTrimmerActivity.class).putExtra("path", clip.getPath()));
        settle();
        assertTrue(new File(trimmer.getFilesDir(), "ffmpeg").exists());
        assertTrue(trimmer.findViewById(R.id.positionIcon).isShown());

        trimmer.findViewById(R.id.save_button).performClick();
        settle();
        assertFalse(trimmer.isFinishing());

        trimmer.findViewById(R.id.back_button).performClick();
        assertTrue(trimmer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
    }
}
