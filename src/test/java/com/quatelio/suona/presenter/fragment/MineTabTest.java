/*
 * Tests the main screen's mine tab against the seed data. mineTab logs in as the first seed user,
 * opens the tab and waits for the nickname to load. Each test then checks one part: the profile
 * counts, the short link copied from the share sheet, or the notes, films and folders lists. Those
 * lists are found through fragment, which searches the activity's fragments and then their child
 * managers, depth-first. fragment is public and static so other tests, such as PushReceiverTest,
 * can use it too.
 */
package com.quatelio.suona.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.UserNote;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.NewFolderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.ApiServer;

/** The mine tab of the main screen: profile header, share, and its notes, films and folders tabs. */
public class MineTabTest extends AppTest {

    /** Logged in as the first seed user, the main screen with the mine tab shown. */
    private MainActivity mineTab() throws Exception {
        // Logging in before mainScreen makes the tab open straight to the profile instead of going
        // to login.
        login("13800000001", "123456");
        MainActivity main = mainScreen();
        main.findViewById(R.id.tv_mine).performClick();
        // The nickname arrives with the profile reply, so once it shows, the other header fields
        // are filled too.
        waitFor(() -> "影迷小周".equals(text(main, R.id.nick_name)));
        return main;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first fragment of the class among the activity's fragments and their children. */
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth-first: each fragment is checked before its children, and the first match in list order
     * wins.
     */
    private static <F extends Fragment> F find(List<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Only fragments that are added are searched for children.
            F child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        // Null when no fragment of the type exists anywhere in the tree.
        return null;
    }

    @Test
    public void showsMyProfile() throws Exception {
        MainActivity main = mineTab();
        assertEquals("每周至少一部老电影", text(main, R.id.sign));
        // The seed user has one fan and follows one user.
        assertEquals("1", text(main, R.id.fans_count));
        assertEquals("1", text(main, R.id.follow_count));
    }

    /** Logged out, the tab sends to login; logged in from there, it shows the profile. */
    @Test
    public void loggedOutSendsToLoginThenShowsMe() {
        // No login first, so tapping the tab goes to the phone-entry screen, then the password
        // screen.
        MainActivity main = mainScreen();
        main.findViewById(R.id.tv_mine).performClick();
        LoginRegisterActivity entry = next(LoginRegisterActivity.class);
        ((EditText) entry.findViewById(R.id.edit_phone)).setText("13800000001");
        entry.findViewById(R.id.next).performClick();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_psw)).setText("123456");
        login.findViewById(R.id.next).performClick();
        // The main screen is single-task: the route back to the mine tab reaches this one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Robolectric only records the started intent, so it is passed by hand to the existing
        // MainActivity through onNewIntent.
        main.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> "影迷小周".equals(text(main, R.id.nick_name)));
    }

    @Test
    public void sharesMyProfileByShortUrl() throws Exception {
        MainActivity main = mineTab();
        // The share button is the right-hand title item inside FragmentMine's own view, so the
        // search starts from that view, not the activity.
        fragment(main, FragmentMine.class).getView().findViewById(R.id.smart_tool_bar).findViewById(R.id.title_right).performClick();
        // The copy button identifies the share sheet, so other dialogs shown first are not taken
        // for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.copy) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be a short link on the test server's host, starting with host +
        // "/s/".
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(host + "/s/"));
        assertTrue(ApiServer.answered().contains("POST /sys/getShortUrl 1000"));
    }

    @Test
    public void listsMyNotesByYear() throws Exception {
        MainActivity main = mineTab();
        FragmentNote notes = fragment(main, FragmentNote.class);
        // Seed user 1 wrote three notes, all in one year: a header row and three notes.
        waitFor(() -> notes.viewDelegate.getAdapter().getData().size() == 4);
        // The first row is the year header, so its noteYear is the group's year.
        assertEquals("2018", ((UserNote.NoteItem) notes.viewDelegate.getAdapter().getData().get(0)).noteYear);
    }

    @Test
    public void listsMyFilms() throws Exception {
        MainActivity main = mineTab();
        MyFilmNoteFragment films = fragment(main, MyFilmNoteFragment.class);
        // The adapter may not exist yet when the fragment is found, so null is checked before the
        // count of three.
        waitFor(() -> films.viewDelegate.getAdapter() != null && films.viewDelegate.getAdapter().getData().size() == 3);
    }

    @Test
    public void listsMyFoldersAndOpensNewFolder() throws Exception {
        MainActivity main = mineTab();
        FragmentMineFollow folders = fragment(main, FragmentMineFollow.class);
        // The seed user has two folders.
        waitFor(() -> folders.viewDelegate.getAdapter().getData().size() == 2);
        folders.getView().findViewById(R.id.new_folder).performClick();
        // Lets the click's navigation run before the started activity is checked.
        settle();
        next(NewFolderActivity.class);
    }
}
