/*
 * Taps the splash ad as a logged-out user who has seen the guide, and checks that two activities
 * start: MainActivity and a WebActivity for the ad. The two routes pass through ARouter's
 * interceptors in no fixed order, so the test gathers them by class name. It then builds the
 * WebActivity by hand from the captured intent. That lets it check the loaded URL, and check that
 * AppConfig.H5AdPage.pageUrl is set while the page lives and empty after it is destroyed.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ApiServer;
import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.UserSession;

/**
 * A tap on the splash ad: the app goes on to its next screen and opens the ad's page, which
 * counts as an ad page until it closes.
 */
public class SplashAdTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappingTheSplashAdOpensItsPage() {
        // The session is cleared, so this run starts logged out.
        UserSession.getInstance().clear();
        CacheManager.getInstance().putBoolean("key_is_first", true);
        SetupActivity setup = start(SetupActivity.class, new Intent(app, SetupActivity.class));
        // Matching on the suffix ignores whatever comes before the path in the logged line.
        waitFor(() -> ApiServer.answered().stream().anyMatch(line -> line.endsWith("/Sys/coopenGuide 1000")));
        // Settling lets the ad image bind before it is clicked.
        settle();
        setup.findViewById(R.id.image).performClick();
        assertTrue(setup.isFinishing());

        // The next screen and the ad's page, in either order: both go through ARouter's interceptors.
        Map<String, Intent> started = new HashMap<>();
        waitFor(() -> {
            // getNextStartedActivity consumes the intent it returns, so each poll sees a fresh
            // one; keying by class name keeps a repeat from counting as the second screen.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                started.put(intent.getComponent().getClassName(), intent);
            }
            return started.size() == 2;
        });
        assertTrue(started.containsKey(MainActivity.class.getName()));
        Intent ad = started.get(WebActivity.class.getName());
        assertEquals(host + "/h5/", AppConfig.H5AdPage.pageUrl);
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, ad).setup();
        WebView view = web.get().findViewById(R.id.wv_content);
        // startsWith leaves room for more query parameters after from=1.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(host + "/h5/?from=1"));
        // Taking the controller through pause, stop and destroy is what empties pageUrl, so it is
        // only checked afterwards.
        web.pause().stop().destroy();
        assertEquals("", AppConfig.H5AdPage.pageUrl);
    }
}
