/*
 * Tests of the follow tab, reached by tapping the follow label in the main page's bar; HomeTest
 * supplies home, page, loaded, notes, card and the sent log of request paths. Logged in, the tab
 * lists only notes by user 2, fetched with type=2. Logged out, the tap opens login and no such
 * request goes out.
 */
package com.quatelio.suona.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;

import org.junit.Test;

/** The follow tab of the home screen. */
public class FragmentFollowedTest extends HomeTest {

    @Test
    public void showsTheNotesOfFollowedUsers() throws Exception {
        login("13800000001", "123456");
        MainActivity main = home();
        withText(page(main, FragmentMainPage.class), main.getString(R.string.follow)).performClick();
        RecyclerView list = loaded(page(main, FragmentFollowed.class), R.id.rv_auto);
        assertEquals(3, notes(list).size());
        for (Note note : notes(list)) {
            assertEquals("2", note.getUserId());
        }
        // No banners here, so no banner box; a picture card has no player.
        assertFalse(page(main, FragmentFollowed.class).findViewById(R.id.lay_banner).isShown());
        // Notes without a video carry an empty URL rather than null, as isEmpty here requires.
        assertTrue(notes(list).get(0).getNoteVideoUrl().isEmpty());
        // A picture card has no player view at all, not just a hidden one.
        assertNull(card(list, 0, R.id.video_item_player));
        // type=2 in the query is what marks this noteList request as the follow list.
        assertTrue(sent.stream().anyMatch(s -> s.startsWith("/note/noteList?") && s.contains("&type=2&")));
    }

    @Test
    public void asksForLoginWhenLoggedOut() {
        MainActivity main = home();
        withText(page(main, FragmentMainPage.class), main.getString(R.string.follow)).performClick();
        next(LoginRegisterActivity.class);
        // Lets any pending request go out before checking that none was sent.
        settle();
        assertTrue(sent.stream().noneMatch(s -> s.startsWith("/note/noteList?") && s.contains("&type=2&")));
    }
}
