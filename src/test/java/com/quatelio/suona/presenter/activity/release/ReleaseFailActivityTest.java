/*
 * Tests the path of a release that fails and is sent again. A publish runs through
 * ReleaseServiceTest against an unreachable upload host, which leaves one entry in the ReleaseFail
 * cache and a bar on the mine tab counting it. Tapping the bar opens ReleaseFailActivity;
 * resending empties the list, closes the page and starts the release service again, which the test
 * runs by hand against the real upload host until the note appears in the recommend list and the
 * bar hides. The @After clears the upload flag and saves an empty ReleaseFail so no failure
 * reaches the next test.
 */
package com.quatelio.suona.presenter.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.ReleaseFail;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.services.ReleaseServiceTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;
import unnamed.CacheManager;

/**
 * The mine tab's bar counts a failed release and opens the list; the note re-sent reaches
 * the stand-in, the page closes and the bar goes.
 */
public class ReleaseFailActivityTest extends AppTest {

    @After
    public void noFailureLeft() {
        AppConfig.isUploading = false;
        CacheManager.getInstance().save(new ReleaseFail());
    }

    @Test
    public void resendsAFailedNote() throws Exception {
        login("13800000001", "123456");
        MainActivity main = mainScreen();
        // Port 1 on the local machine takes no connection, so this upload fails; the real host is
        // restored before the resend.
        AppConfig.uploadHost = "http://127.0.0.1:1/upload";
        ReleaseServiceTest.run(ReleaseServiceTest.publish("第二次才发出", "a.png"));
        // The failure is shown as the snack tip text before the mine tab is checked.
        waitFor(() -> "上传失败".equals(ReleaseServiceTest.snackTip()));
        AppConfig.uploadHost = host + "/upload";

        main.findViewById(R.id.tv_mine).performClick();
        waitFor(() -> main.findViewById(R.id.tv_release_fail) != null && main.findViewById(R.id.tv_release_fail).isShown());
        TextView bar = main.findViewById(R.id.tv_release_fail);
        assertEquals("1条笔记发布失败，点击查看", bar.getText().toString());
        // Cleared so the next started activity is the one the bar opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bar.performClick();
        ReleaseFailActivity fails = next(ReleaseFailActivity.class);
        RecyclerView list = fails.findViewById(R.id.fail_list_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, CacheManager.getInstance().load(ReleaseFail.class).failList.size());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.note_release).performClick();
        assertTrue(fails.isFinishing());
        // Resending takes the note out of the failure list at once, before the upload has run.
        assertEquals(0, CacheManager.getInstance().load(ReleaseFail.class).failList.size());

        // The resend started the release service; ReleaseServiceTest.run runs that intent, since
        // services do not run by themselves here.
        ReleaseServiceTest.run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        waitFor(() -> ReleaseServiceTest.recommendListHas(host, "第二次才发出"));
        // The bar hides once the failure list is empty.
        waitFor(() -> !bar.isShown());
    }
}
