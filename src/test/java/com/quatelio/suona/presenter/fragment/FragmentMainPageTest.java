/*
 * Tests of the home tab's top bar, each starting from the home screen that HomeTest builds. The
 * badge test asks the server directly for the unread count with the session token and expects the
 * same number on the badge. The message button opens messages when logged in and login when not;
 * search opens without a login.
 */
package com.quatelio.suona.presenter.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.SearchAllActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.useraccount.MessageActivity;

import org.junit.Test;

import unnamed.UserSession;

/** The home tab's bar: unread badge, message and search buttons. */
public class FragmentMainPageTest extends HomeTest {

    @Test
    public void badgeShowsTheUnreadMessages() throws Exception {
        login("13800000001", "123456");
        // Reads the count from /Sys/messageTotal instead of fixing it, so the check holds for
        // whatever count the server holds for this user.
        long unread = new JsonParser().parse(call("/Sys/messageTotal", UserSession.getInstance().getToken()))
                .getAsJsonObject().getAsJsonObject("data").get("unread").getAsLong();
        View page = page(home(), FragmentMainPage.class);
        TextView badge = page.findViewById(R.id.right_content).findViewById(R.id.badge_right);
        // The badge is not shown until the count arrives, so its text is read only after it
        // appears.
        waitFor(badge::isShown);
        assertEquals(String.valueOf(unread), badge.getText().toString());
    }

    @Test
    public void messageButtonOpensMessagesWhenLoggedIn() throws Exception {
        login("13800000001", "123456");
        page(home(), FragmentMainPage.class).findViewById(R.id.right_content).performClick();
        next(MessageActivity.class);
    }

    @Test
    public void messageButtonAsksForLoginWhenLoggedOut() {
        page(home(), FragmentMainPage.class).findViewById(R.id.right_content).performClick();
        next(LoginRegisterActivity.class);
    }

    @Test
    public void searchButtonOpensSearch() {
        page(home(), FragmentMainPage.class).findViewById(R.id.bt_search).performClick();
        next(SearchAllActivity.class);
    }
}
