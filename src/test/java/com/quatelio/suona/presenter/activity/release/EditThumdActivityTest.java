/*
 * Tests that the release editor, holding a video, sends the user to EditThumdActivity and that
 * pressing its title button writes a frame into the cover file. editorWithVideo feeds the editor a
 * result shaped like the trimmer's under request code 2003, and the test registers frames for the
 * clip with ShadowMediaMetadataRetriever so the cover editor can read them.
 */
package com.quatelio.suona.presenter.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.ReleasePost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * A video note's "更换封面" opens the cover editor; "完成" writes the frame chosen into
 * the cover file and the editor shows it. The trimmer's answer (FFmpeg can't run here) is handed
 * to the editor as the trimmer gives it.
 */
public class EditThumdActivityTest extends AppTest {

    /** The editor after the trimmer answered: the clip, its 0 to 8 s range, no cut needed. */
    public static ReleaseActivity editorWithVideo(File clip, File cover) {
        // A post already tied to a film, so after the video arrives the editor has everything
        // publish needs.
        ReleaseActivity editor = ReleaseActivityTest.openEditor(ReleaseActivityTest.postAbout("2", "千与千寻"));
        // The extras give the clip's path, the 0 to 8000 ms range and its length, the cover file
        // path, and is_need_trim false, so no cut is left pending.
        Intent trimmed = new Intent().putExtra("video_path", clip.getPath()).putExtra("video_cut_start", 0L)
                .putExtra("video_cut_end", 8000L).putExtra("video_cut_length", 8000L)
                .putExtra("video_thumd", cover.getPath()).putExtra("is_need_trim", false);
        // 2003 is the request code the editor answers as the trimmer's result, called directly
        // here.
        editor.onActivityResult(2003, Activity.RESULT_OK, trimmed);
        settle();
        return editor;
    }

    @Test
    public void chosenFrameBecomesTheCover() throws Exception {
        login("13800000001", "123456");
        File clip = VideoTrimmerActivityTest.video();
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // Frames at 0 and 1000 are registered under both the plain path and a Uri of the same
        // path, so the frame is found whichever way the cover editor opens the clip.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 0, frame);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(clip.getPath())), 1000, frame);
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumd.png");

        ReleaseActivity editor = editorWithVideo(clip, cover);
        // Publish is already selected because the post has a film and a video.
        assertTrue(editor.findViewById(R.id.release).isSelected());
        editor.findViewById(R.id.thumb_tip).performClick();
        ReleaseActivityTest.runForResult(editor, EditThumdActivity.class,
                thumd -> thumd.findViewById(R.id.title_right).performClick());
        // The chosen frame was written into the cover file, and the post's noteLocalUrls now names
        // that file.
        assertTrue(cover.length() > 0);
        assertEquals(cover.getPath(), editor.getReleasePost().noteLocalUrls);
    }
}
