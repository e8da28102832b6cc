/*
 * Drives a publish end to end: publish fills and submits the editor and captures the service
 * intent it starts, and run starts ReleaseService with that intent under Robolectric. The outcome
 * is then read from the releasing bar dialog, the latest toast, AppConfig.isUploading, the cached
 * ReleaseFail and an HTTP read of the note list from host. isUploading and the ReleaseFail cache
 * are process-wide, so noUploadLeft resets both after every test. Otherwise a test that stops
 * mid-upload would get the next publish refused, and a recorded failure would add to the next
 * test's count.
 */
package com.quatelio.suona.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.ReleaseFail;
import com.quatelio.suona.model.netbean.UserNote;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.fragment.FragmentNote;
import com.quatelio.suona.presenter.fragment.MineTabTest;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;
import com.quatelio.suona.presenter.activity.release.ReleaseActivityTest;
import com.quatelio.suona.presenter.activity.release.VideoTrimmerActivityTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AppConfig;
import unnamed.CacheManager;

/**
 * Publishing from the editor: the releasing bar, the token, the uploads to the stand-in
 * and /note/noteInsert; the note (pictures, or a video with its cover) then shows in the
 * recommend list and the mine tab. And the rules: a second publish
 * while one uploads is refused; a failed upload is recorded and the bar offers to re-send.
 */
public class ReleaseServiceTest extends AppTest {

    @After
    public void noUploadLeft() {
        AppConfig.isUploading = false;
        // Saving a new ReleaseFail overwrites whatever fail record an earlier test stored, so the
        // size-1 check in the failure test counts only its own failure.
        CacheManager.getInstance().save(new ReleaseFail());
    }

    /** A picture note about a film, the publish button tapped; returns the service intent started. */
    public static Intent publish(String content, String... pictures) throws Exception {
        ReleaseActivityTest.pickable(pictures);
        ReleaseActivity editor = ReleaseActivityTest.openEditor(
                ReleaseActivityTest.postAbout("2", "千与千寻"));
        ((TextView) editor.findViewById(R.id.edit_release)).setText(content);
        ReleaseActivityTest.addPictures(editor);
        editor.findViewById(R.id.release).performClick();
        // The editor finishes only when it accepts the publish, as the refusal test shows. The
        // latest toast is the assertion message, so a refusal explains itself.
        assertTrue(ShadowToast.getTextOfLatestToast(), editor.isFinishing());
        // Robolectric records started services without running them, so the caller must pass this
        // intent to run. getNextStartedService also takes it off the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReleaseService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void run(Intent intent) {
        // Calls onCreate and then onStartCommand with flags 0 and start id 1 on a freshly built
        // service, so a re-send run shares no fields with the first run.
        Robolectric.buildService(ReleaseService.class, intent).create().startCommand(0, 1);
    }

    /** The releasing bar last shown, null when none was. */
    static Dialog releasingBar() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Keeps only dialogs that hold a snack_tip view and reduces to the last one. A bar that
        // was shown and later dismissed still counts, which is why callers check isShowing
        // themselves.
        return shown.stream().filter(d -> d.findViewById(R.id.snack_tip) != null).reduce((a, b) -> b).orElse(null);
    }

    /** The releasing bar's state ("上传中", "上传失败"), null when the bar is not shown. */
    public static String snackTip() {
        Dialog bar = releasingBar();
        // A dismissed bar gives null just like no bar, so waiting for "上传失败" passes only while the
        // failure bar is on screen.
        return bar == null || !bar.isShowing() ? null : ((TextView) bar.findViewById(R.id.snack_tip)).getText().toString();
    }

    private static String recommendList(String host) throws Exception {
        // The 5-second read timeout bounds each poll, so a stalled server surfaces as an error
        // instead of a hang.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(host + "/note/noteList")
                .post(new FormBody.Builder().add("type", "1").add("index", "1").build()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void publishesAPictureNote() throws Exception {
        login("13800000001", "123456");
        MainActivity main = mainScreen();
        run(publish("海边的两张剧照", "a.png", "b.png"));
        // The success toast comes at the end of the whole publish, so the checks below see the
        // finished state.
        waitFor(() -> "发送成功 (⸝⸝⍢⸝⸝) ෆ".equals(ShadowToast.getTextOfLatestToast()));
        Dialog bar = releasingBar();
        // After success the bar keeps its last text "上传中" and is hidden rather than switched to
        // another state, so the text is checked together with isShowing being false.
        assertEquals("上传中", ((TextView) bar.findViewById(R.id.snack_tip)).getText().toString());
        assertFalse(bar.isShowing());
        assertFalse(AppConfig.isUploading);
        assertTrue(recommendListHas(host, "海边的两张剧照"));
        // The mine tab lists it among my notes.
        main.findViewById(R.id.tv_mine).performClick();
        // The fragment exists only after the tab click is handled, so both its presence and a
        // matching item are polled. The cast expects UserNote.NoteItem entries in the adapter.
        waitFor(() -> MineTabTest.fragment(main, FragmentNote.class) != null && MineTabTest.fragment(main, FragmentNote.class)
                .viewDelegate.getAdapter().getData().stream().anyMatch(n -> "海边的两张剧照".equals(((UserNote.NoteItem) n).note)));
    }

    @Test
    public void publishesAVideoNote() throws Exception {
        login("13800000001", "123456");
        mainScreen();
        // editorWithTrimmedVideo returns an editor that already holds a trimmed video, so no
        // pictures are picked in this test.
        ReleaseActivity editor = VideoTrimmerActivityTest.editorWithTrimmedVideo();
        ((TextView) editor.findViewById(R.id.edit_release)).setText("一分钟的片段");
        editor.findViewById(R.id.release).performClick();
        assertTrue(editor.isFinishing());
        // No other service was queued in this test, so the next started service is the one this
        // editor started.
        run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        waitFor(() -> recommendListHas(host, "一分钟的片段"));
        // A path under fly/video/ in the list answer shows that the uploaded video went into the
        // note.
        assertTrue(recommendList(host).contains("fly/video/"));
    }

    @Test
    public void secondPublishIsRefusedWhileOneUploads() throws Exception {
        login("13800000001", "123456");
        mainScreen();
        Intent first = publish("第一篇", "a.png");
        // The second editor is opened and filled before the first upload runs, so at its click the
        // only difference is AppConfig.isUploading.
        ReleaseActivity second = ReleaseActivityTest.openEditor(ReleaseActivityTest.postAbout("2", "千与千寻"));
        ReleaseActivityTest.addPictures(second);

        run(first);
        // the first upload's answers reach it through the main looper, which stays still here
        long end = System.currentTimeMillis() + 5000;
        // The loop only sleeps and runs no queued main-thread work, so isUploading stays true for
        // the click below. If the flag does not turn on within 5 seconds, the next assertion
        // fails.
        while (!AppConfig.isUploading && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(AppConfig.isUploading);
        second.findViewById(R.id.release).performClick();
        // A refused publish leaves the editor open and shows the refusal toast.
        assertFalse(second.isFinishing());
        assertEquals("当前正在上传，请完成后重新提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadIsRecordedWithTheRetryBar() throws Exception {
        login("13800000001", "123456");
        mainScreen();
        // Port 1 on the local host normally has no listener, so the upload fails at connect time
        // and the service takes its failure path.
        AppConfig.uploadHost = "http://127.0.0.1:1/upload";
        run(publish("传不上去", "a.png"));
        waitFor(() -> "上传失败".equals(snackTip()));
        assertFalse(AppConfig.isUploading);
        // The failure is persisted through CacheManager, which is why it can be reloaded here as a
        // ReleaseFail record.
        ReleaseFail failed = CacheManager.getInstance().load(ReleaseFail.class);
        assertEquals(1, failed.failList.size());
        assertEquals("传不上去", failed.failList.get(0).releaseContent);

        // The upload is pointed back at the working host before the re-send, so the retry can
        // succeed.
        AppConfig.uploadHost = host + "/upload";
        // Tapping re_release on the failure bar starts ReleaseService again, and that intent is
        // run just like the first one.
        releasingBar().findViewById(R.id.re_release).performClick();
        run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        waitFor(() -> recommendListHas(host, "传不上去"));
    }

    /** Whether the recommend list (/note/noteList type 1, read over HTTP) holds a note with this text. */
    public static boolean recommendListHas(String host, String content) {
        try {
            return recommendList(host).contains(content);
        } catch (Exception e) {
            // Any request failure becomes an AssertionError, which is unchecked. Callers such as
            // the waitFor lambdas then need no throws clause, and a broken server fails the test
            // instead of reading as false.
            throw new AssertionError(e);
        }
    }
}
