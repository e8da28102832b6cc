/*
 * Tests VideoTrimmerActivity with a real 70-second clip made by the ffmpeg on this machine and
 * described to the media shadows. editorWithTrimmedVideo picks the clip in the editor, saves in
 * the trimmer and waits until the editor has cut it; it switches the reported ABI for that time
 * and restores it afterwards. The tests check the cut's 60000 ms length, the cover and the cut
 * file, and that the trimmer's back button finishes with a cancelled result.
 */
package com.quatelio.suona.presenter.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.ReleasePost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * A video picked on the release page opens the trimmer, which plays it; save takes the
 * cover frame and the first 60 s of the 70 s clip, which the release page then cuts with FFmpeg
 * (run by this machine's ffmpeg, see ShadowShellCommand). Back leaves without a result.
 */
public class VideoTrimmerActivityTest extends AppTest {

    /** A real 70-second video in the picker's folder, made by ffmpeg and known to the media shadows. */
    public static File video() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("picker");
        dir.mkdirs();
        File file = new File(dir, "clip.mp4");
        // lavfi's testsrc makes 70 s of 160x120 video at 5 frames a second, written as MPEG-4; -y
        // overwrites a clip left by an earlier test and the output is discarded.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=70:size=160x120:rate=5",
                "-c:v", "mpeg4", file.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A non-zero exit, for example with no ffmpeg on the path, fails the test here rather than
        // later in the trimmer.
        assertEquals(0, ffmpeg.waitFor());
        // From here on every played source reports 70000 ms, replacing the 10000 ms other tests
        // set.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(70000, 0));
        // Duration and size are registered under both the plain path and the file Uri, since the
        // screens may open the clip either way.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getPath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "70000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        }
        return file;
    }

    /**
     * The release page with the picked clip saved in the trimmer and cut. Robolectric reports
     * armeabi-v7a, for which FFmpegAndroid asks a native helper that is not on this machine; an
     * arm64 phone's ABI takes the library's plain path.
     */
    public static ReleaseActivity editorWithTrimmedVideo() throws Exception {
        video();
        String abi = Build.CPU_ABI;
        // The old ABI is kept and restored in finally, so a failure inside still leaves the
        // original value for later tests.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        try {
            ReleaseActivity editor = ReleaseActivityTest.openEditor(ReleaseActivityTest.postAbout("2", "千与千寻"));
            ReleaseActivityTest.addPictures(editor);
            ReleaseActivityTest.runForResult(editor, VideoTrimmerActivity.class, trimmer -> {
                settle();
                // After settle the trimmer has shown its position marker over the playing clip.
                assertTrue(trimmer.findViewById(R.id.positionIcon).isShown());
                trimmer.findViewById(R.id.save_button).performClick();
            });
            // isNeedTrim turns false only when the editor's cut has finished, so the returned
            // editor holds the cut file.
            waitFor(() -> !editor.getReleasePost().isNeedTrim);
            return editor;
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        }
    }

    @Test
    public void savesTheCoverAndCutsTheRange() throws Exception {
        login("13800000001", "123456");
        ReleaseActivity editor = editorWithTrimmedVideo();
        ReleasePost post = editor.getReleasePost();
        // 60000 ms is the first 60 s of the 70 s clip kept by save.
        assertEquals(60000, post.fnCutDuration);
        assertTrue(new File(post.noteLocalUrls).length() > 0);
        File cut = new File(post.datas.get(0).img);
        // The cut file is named with the trimmedVideo_ prefix and is not empty.
        assertTrue(cut.getName().startsWith("trimmedVideo_") && cut.length() > 0);
        assertTrue(editor.findViewById(R.id.release).isSelected());
    }

    @Test
    public void backLeavesWithoutAResult() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        VideoTrimmerActivity trimmer = start(VideoTrimmerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoTrimmerActivity.class).putExtra("path", video().getPath()));
        trimmer.findViewById(R.id.back_button).performClick();
        assertTrue(trimmer.isFinishing());
        // Back finishes with RESULT_CANCELED and no result data for the editor.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
    }
}
