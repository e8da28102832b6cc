package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import unnamed.CacheManager;

/**
 * The launcher for a user who has seen the guide: the splash ad with its countdown, and a deep link
 * the launcher was opened with, which the main screen opens once its requests are done.
 */
public class SetupActivityTest extends AppTest {

    @Before
    public void guideSeen() {
        CacheManager.getInstance().putBoolean("key_is_first", true);
    }

    @Test
    public void splashAdCountsDownAndSkipLeadsToMain() {
        SetupActivity splash = launch(null);
        View skip = splash.findViewById(R.id.countdownProgressView);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // Answered lines read as method, path and result code, and 1000 is the code the tests
        // treat as success.
        assertTrue(ApiServer.answered().contains("POST /Sys/coopenGuide 1000"));
        // The ad is the screen, the countdown over it.
        View ad = splash.findViewById(R.id.image);
        // The ad is as wide as the window and more than half as tall, so the countdown sits over
        // it rather than taking its own band.
        assertEquals(splash.getWindow().getDecorView().getWidth(), ad.getWidth());
        assertTrue(ad.getHeight() > splash.getWindow().getDecorView().getHeight() / 2);

        skip.performClick();
        next(MainActivity.class);
        // The splash finishes as main starts, so it is not left beneath MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deepLinkOpensAfterTheMainScreen() {
        SetupActivity splash = launch(Uri.parse("suona://app/activity/OtherCenterActivity?uid=2"));
        View skip = splash.findViewById(R.id.countdownProgressView);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        next(MainActivity.class);

        // The link's target comes only after MainActivity, so main opens it once its own start is
        // done.
        OtherCenterActivity user = next(OtherCenterActivity.class);
        waitFor(() -> ApiServer.answered().contains("POST /Account/userInfo 1000"));
        // An empty key_web_url shows the pending link was used up; if it stayed stored it could
        // open again on a later resume.
        assertEquals("", CacheManager.getInstance().getString("key_web_url"));
        assertFalse(user.isFinishing());
    }

    /** A link to the main screen whose tab is not a number is dropped, not opened again on each resume. */
    @Test
    public void aLinkToATextTabIsDropped() {
        SetupActivity splash = launch(Uri.parse("suona://app/activity/MainActivity?tab=x"));
        View skip = splash.findViewById(R.id.countdownProgressView);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        MainActivity main = next(MainActivity.class);
        settle();
        // A tab of x cannot be read as a tab number, and the empty key shows the link was dropped
        // rather than kept for a retry.
        assertEquals("", CacheManager.getInstance().getString("key_web_url"));
        assertFalse(main.isFinishing());
    }

    /** The launcher as the system starts it: from the home screen, or with a link to view. */
    static SetupActivity launch(Uri link) {
        // A null link uses the package's launch intent, as a home-screen tap does; otherwise an
        // ACTION_VIEW intent carries the link as data and is aimed at SetupActivity.
        Intent intent = link == null
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), SetupActivity.class);
        return start(SetupActivity.class, intent);
    }
}
