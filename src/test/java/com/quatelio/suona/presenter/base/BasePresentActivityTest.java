/*
 * Robolectric tests, run against the ApiServer that AppTest provides, of behaviour every
 * BasePresentActivity screen shares. One test plants a session whose token the server refuses and
 * expects the server's message as a toast while the screen stays open. One points
 * AppConfig.baseUrl at a dead port to raise the reload overlay, then restores the real host before
 * tapping reload. One opens two copies of a screen and checks that a click finishes only its own.
 * ApiServer.answered() is the log of "METHOD path code" lines the assertions search.
 */
package com.quatelio.suona.presenter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.feimulibrary.http.model.User;
import com.google.gson.Gson;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.SelectFilmActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.AppConfig;
import unnamed.UserSession;

/**
 * The rules every screen rests on: the server's message for a code other than 1000, the reload
 * overlay for a transport error and its retry, and clicks reaching only their own screen.
 */
public class BasePresentActivityTest extends AppTest {

    @Test
    public void otherCodeShowsTheServersMessage() {
        // A session the server no longer knows.
        UserSession.getInstance().setUserInfo(new Gson().fromJson(
                "{\"code\":1000,\"data\":{\"userId\":\"3\",\"token\":\"expired\",\"phone\":\"13800000003\"}}", User.class));
        SelectFilmActivity select = start(SelectFilmActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectFilmActivity.class));
        select.findViewById(R.id.bt_skip).performClick();

        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ApiServer.answered().contains("POST /FlyTag/setUserCategory 1001"));
        // A code other than 1000 must leave the screen open, unlike the successful skip in the
        // third test, which finishes it.
        assertFalse(select.isFinishing());
    }

    @Test
    public void transportErrorShowsReloadAndReloadRetries() {
        // Nothing is expected to listen on port 1 of loopback, so the request fails in transport
        // and never gets a server code.
        AppConfig.baseUrl = "http://127.0.0.1:1";
        OtherCenterActivity.open("2");
        OtherCenterActivity user = next(OtherCenterActivity.class);
        waitFor(() -> overlay(user).getId() == R.id.net_parent && overlay(user).isShown());

        // The host must be restored before the reload tap, or the retry would fail the same way
        // and the overlay would stay up.
        AppConfig.baseUrl = host;
        overlay(user).findViewById(R.id.reload).performClick();
        waitFor(() -> ApiServer.answered().contains("POST /Account/userInfo 1000"));
        waitFor(() -> !overlay(user).isShown());
    }

    /** The screen's own reload overlay, over the page (its tabs have their own). */
    private static View overlay(BasePresentActivity<?> screen) {
        ViewGroup root = (ViewGroup) screen.viewDelegate.getRootView();
        // This relies on the overlay being added as the root view's last child; at any other index
        // the id check above would see some other view.
        return root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void clickReachesOnlyItsOwnScreen() throws Exception {
        login("13800000003", "654321");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFilmActivity.class);
        SelectFilmActivity first = start(SelectFilmActivity.class, intent);
        SelectFilmActivity second = start(SelectFilmActivity.class, intent);

        second.findViewById(R.id.bt_skip).performClick();
        waitFor(second::isFinishing);
        assertFalse(first.isFinishing());
        // Exactly one setUserCategory call shows that the first screen did not also handle the
        // click.
        assertEquals(1, ApiServer.answered().stream().filter(l -> l.startsWith("POST /FlyTag/setUserCategory")).count());
    }
}
