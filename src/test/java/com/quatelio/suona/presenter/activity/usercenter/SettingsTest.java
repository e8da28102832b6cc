/*
 * Covers the settings screen and the pages it opens: cache size and clearing, logout, feedback,
 * the agreement, and about with its update offer. Every test starts logged in through the before
 * hook. Checks read the answered log from ApiServer and the activities Robolectric records as
 * started. About is guarded by the login interceptor. The test clears the session, calls
 * intercept() the way the login pages would after login, and expects the held navigation to
 * resume.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.interfaces.LoginInterceptorImp;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.base.BaseConfirmDialogFragment;
import com.quatelio.suona.presenter.fragment.FragemntDialogUpdateApk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;
import unnamed.UpdateChecker;
import unnamed.UserSession;

/**
 * The settings screen and the pages it opens: feedback, the agreement and
 * about with its update entry.
 */
public class SettingsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test here starts from a logged-in session.
     */
    @Before
    public void loggedIn() throws Exception {
        login("13800000001", "123456");
    }

    @Test
    public void theCacheIsMeasuredAndCleared() throws Exception {
        File cached = new File(app.getCacheDir(), "cached.bin");
        // 3 × 1024 × 1024 zero bytes, so the size label should read 3.0 followed by MB.
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        SettingsActivity settings = settings();
        TextView size = settings.findViewById(R.id.size);
        // The size is computed after the screen opens, so the test waits for it.
        waitFor(() -> size.getText().toString().startsWith("3.0"));
        assertTrue(size.getText().toString().endsWith("MB"));

        settings.findViewById(R.id.clear_cache).performClick();
        // Clearing runs at once on the click: the file is gone and the label is empty with no
        // wait.
        assertFalse(cached.exists());
        assertEquals("", size.getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheMainScreen() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.logout).performClick();
        // Runs the queued show of the confirm dialog, so its fragment is present before the loop
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is found by type among the fragments, and its confirm button is
        // clicked.
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseConfirmDialogFragment) {
                ((BaseConfirmDialogFragment) fragment).getDialog().findViewById(R.id.bt_confirm).performClick();
            }
        }
        waitFor(() -> !UserSession.getInstance().isLoggedIn());
        assertTrue(ApiServer.answered().contains("POST /User/loginOut 1000"));
        assertTrue(settings.isFinishing());
        // ARouter runs its interceptors off the main thread, so the main screen starts a little later.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the entry that the peek above only looked at.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSent() {
        settings().findViewById(R.id.user_feedback).performClick();
        FeedBackActivity feedback = next(FeedBackActivity.class);
        View submit = feedback.findViewById(R.id.title_right);
        // Submit stays disabled until the feedback field has text.
        assertFalse(submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("希望能按上映年份筛选");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(feedback::isFinishing);
        assertTrue(ApiServer.answered().contains("POST /Feedback/add 1000"));
    }

    @Test
    public void theAgreementIsShown() {
        settings().findViewById(R.id.user_xieyi).performClick();
        AgreeMentActivity agreement = next(AgreeMentActivity.class);
        TextView content = agreement.findViewById(R.id.content);
        // The agreement text loads after the screen opens, so the test waits for it.
        waitFor(() -> content.getText().toString().startsWith("用户协议"));
    }

    @Test
    public void aboutWaitsForLoginAndOffersTheUpdateTheMainScreenFound() throws Exception {
        // Opening MainActivity starts the update check; once UpdateChecker reports an update,
        // settings shows its update tip.
        start(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor(UpdateChecker::hasUpdate);
        SettingsActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.update_tip).getVisibility());
        // Clears the recorded starts, so the next peek sees only what the about tap starts.
        shadowOf(app).clearNextStartedActivities();

        // Ends the session locally without a logout request, so the about tap is stopped by the
        // login interceptor.
        UserSession.getInstance().clear();
        settings.findViewById(R.id.about).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // What the login pages do once logged in.
        login("13800000001", "123456");
        ((LoginInterceptorImp) ARouter.getInstance().build("/interface/LoginInterceptor").navigation()).intercept();

        AboutActivity about = next(AboutActivity.class);
        assertEquals(View.VISIBLE, about.findViewById(R.id.update_tip).getVisibility());
        about.findViewById(R.id.update_version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragemntDialogUpdateApk dialog = (FragemntDialogUpdateApk) about.getSupportFragmentManager()
                .findFragmentByTag("FragemntDialogUpdateApk");
        // The update dialog shows version 1.0.1, the one the server offers.
        assertEquals("1.0.1", ((TextView) dialog.getDialog().findViewById(R.id.tv_app_version)).getText().toString());
    }

    private SettingsActivity settings() {
        return start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
    }
}
