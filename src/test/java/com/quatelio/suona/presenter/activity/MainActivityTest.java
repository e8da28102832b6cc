/*
 * Checks MainActivity from a fresh main screen each time. The tests cover the mine tab for a guest
 * and a logged-in user, a double tap on home that reloads the note feed, the push id and activity
 * log sent at start with the camera permission request, back pressed twice, and where the post
 * button leads. The post-button test changes the session between taps: guest, user without a
 * phone, user with a phone, then the same user with a saved draft. clickAgain spaces those taps
 * past the click guard, and fragment finds a tab's fragment by its tag.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.feimulibrary.http.model.User;
import com.google.gson.Gson;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;
import com.quatelio.suona.presenter.activity.useraccount.BindPhoneFirstActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.SearchReleaseFilmActivity;
import com.quatelio.suona.presenter.fragment.FragmentMainPage;
import com.quatelio.suona.presenter.fragment.FragmentMine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.UserSession;

/**
 * The main screen: its tabs, the requests and permissions at its start, back twice to leave, and
 * where the post button leads.
 */
public class MainActivityTest extends AppTest {

    @After
    public void noPushId() {
        // AppConfig.registrationId is static, so it is cleared after each test; otherwise a push
        // id set for one test would carry into the next.
        AppConfig.registrationId = null;
    }

    @Test
    public void mineTabAsksForLoginFirst() {
        // No login, so the mine tab has to send the user to LoginRegisterActivity and leave
        // FragmentMine hidden.
        MainActivity main = mainScreen();
        main.findViewById(R.id.tv_mine).performClick();
        next(LoginRegisterActivity.class);
        assertFalse(fragment(main, FragmentMine.class).isVisible());
    }

    @Test
    public void tabsSwitchAndDoubleTapOnHomeRefreshesTheFeed() throws Exception {
        login("13800000001", "123456");
        MainActivity main = mainScreen();
        main.findViewById(R.id.tv_mine).performClick();
        settle();
        // The count of answered note-list calls before the double tap; the feed counts as
        // refreshed only once this number grows.
        long loaded = count("POST /note/noteList 1000");
        assertTrue(fragment(main, FragmentMine.class).isVisible());
        assertFalse(fragment(main, FragmentMainPage.class).isVisible());

        View home = main.findViewById(R.id.tv_home);
        // Two down/up pairs, starting at t and t + 100 ms, each up coming 50 ms after its down,
        // make a double tap on the home tab.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            home.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            home.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        settle();
        assertTrue(fragment(main, FragmentMainPage.class).isVisible());
        waitFor(() -> count("POST /note/noteList 1000") > loaded);
    }

    @Test
    public void startSendsPushIdAndActivityLogAndAsksPermissions() throws Exception {
        // the push SDK's registration id, broadcast as the app started
        shadowOf(Looper.getMainLooper()).idle();
        login("13800000001", "123456");
        MainActivity main = mainScreen();
        // Each call must be answered exactly once, so a second send at start would also fail the
        // test.
        waitFor(() -> count("POST /User/setUserJpush 1000") == 1 && count("POST /User/userActiveLog 1000") == 1);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = mainScreen();
        // The first back press only shows the toast and keeps the activity open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // A second back press finishes the activity and clears the static AppConfig.isAppRunning
        // flag.
        assertFalse(AppConfig.isAppRunning);
    }

    @Test
    public void postButtonLeadsByTheSession() throws Exception {
        // No login, so the first tap on the post button has to lead to LoginRegisterActivity.
        MainActivity main = mainScreen();
        View post = main.findViewById(R.id.bt_post);
        post.performClick();
        next(LoginRegisterActivity.class);

        login("13800000001", "123456");
        // A Gson round trip gives a separate User, so blanking its phone leaves the object
        // returned by getUserInfo unchanged.
        User withoutPhone = new Gson().fromJson(new Gson().toJson(UserSession.getInstance().getUserInfo()), User.class);
        withoutPhone.data.phone = "";
        UserSession.getInstance().setUserInfo(withoutPhone);
        clickAgain(post);
        next(BindPhoneFirstActivity.class);

        // Logging in again replaces the phoneless user with the full one, so the next tap goes on
        // to choosing a film.
        login("13800000001", "123456");
        clickAgain(post);
        next(SearchReleaseFilmActivity.class);

        ReleasePost draft = new ReleasePost();
        draft.releaseContent = "草稿";
        // Drafts are stored per user, under "release_content" followed by the user id; a saved
        // draft sends the post button straight to ReleaseActivity with that draft.
        CacheManager.getInstance().put("release_content" + UserSession.getInstance().getUserId(), draft);
        clickAgain(post);
        ReleaseActivity release = next(ReleaseActivity.class);
        // The draft travels in the intent as the serializable "releasePost" extra.
        assertEquals("草稿", ((ReleasePost) release.getIntent().getSerializableExtra("releasePost")).releaseContent);
    }


    /** A click a second later, past the double-click guard. */
    private static void clickAgain(View view) {
        // 1100 ms is just over the one second the guard needs between clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
    }

    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        // Each tab's fragment is added with its simple class name as its tag, e.g. "FragmentMine".
        return main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

}
