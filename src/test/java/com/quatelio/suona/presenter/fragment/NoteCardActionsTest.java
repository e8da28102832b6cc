/*
 * Tests each action on a recommend-list card against the test server's seed notes. homeAs
 * optionally logs in, opens the home screen and waits for the recommend list. A test then taps a
 * card's view through card, picks sheet rows through choose and waits in answered() for the
 * server's reply. Checks go two ways: what the app sent, read with lastSent, and what the server
 * now holds, read with direct call requests that carry the session's token.
 */
package com.quatelio.suona.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserSession;

/**
 * The actions on a note card, from the recommend list of the home screen. Seed order, newest
 * first: note 8 (user 1), note 7 (user 3, liked by user 2), ...
 */
public class NoteCardActionsTest extends HomeTest {
    /**
     * Both fields are set by homeAs, which every test calls first.
     */
    private MainActivity main;
    private RecyclerView list;

    /**
     * A null phone leaves the app logged out, and the password is then ignored.
     */
    private void homeAs(String phone, String password) throws Exception {
        if (phone != null) {
            login(phone, password);
        }
        main = home();
        list = loaded(page(main, FragmentRecommend.class), R.id.rv_recommend);
    }

    /**
     * Reads a note's detail as the current app user and returns the whole reply, code included;
     * deleteOwnNote relies on that code.
     */
    private JsonObject note(String id) throws Exception {
        return new JsonParser().parse(call("/note/noteDetail", UserSession.getInstance().getToken(), "noteId", id))
                .getAsJsonObject();
    }

    @Test
    public void likeAndUnlikeChangeTheCount() throws Exception {
        homeAs("13800000001", "123456");
        // Note 7 starts with one like, from user 2, so user 1's like makes two.
        card(list, 1, R.id.lay_praise).performClick();
        waitFor(() -> answered().contains("POST /note/star 1000"));
        // The card is read only after the star reply and a settle, so the count has been redrawn.
        settle();
        assertEquals("2", ((TextView) card(list, 1, R.id.tv_praise)).getText().toString());
        // The detail reply holds the note's likeNum and the caller's isLike in the first entry of
        // data.newest.
        JsonObject liked = note("7").getAsJsonObject("data").getAsJsonArray("newest").get(0).getAsJsonObject();
        assertEquals(2, liked.get("likeNum").getAsInt());
        assertEquals(1, liked.get("isLike").getAsInt());

        // A second tap on the same card unlikes through another star call. The server then has two
        // successful star replies and the count is back to 1.
        card(list, 1, R.id.lay_praise).performClick();
        waitFor(() -> answered().stream().filter("POST /note/star 1000"::equals).count() == 2);
        settle();
        assertEquals("1", ((TextView) card(list, 1, R.id.tv_praise)).getText().toString());
        assertEquals(1, note("7").getAsJsonObject("data").getAsJsonArray("newest").get(0).getAsJsonObject()
                .get("likeNum").getAsInt());
    }

    @Test
    public void collectIntoAFolder() throws Exception {
        homeAs("13800000001", "123456");
        card(list, 1, R.id.iv_more).performClick();
        // Row 0 of the more sheet opens the folder chooser, which loads the user's folders first.
        choose(main, 0);
        waitFor(() -> answered().contains("POST /Favorites/list 1000"));
        settle();
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.rv_auto);
        waitFor(() -> folders.getAdapter().getItemCount() > 0);
        // viewId 0 clicks the first folder's whole row; card needs this list's adapter to be a
        // BaseQuickAdapter.
        card(folders, 0, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_collect).performClick();
        waitFor(() -> answered().contains("POST /note/collect 1000"));
        // This local list hides the field of the same name. Passing fnId 7 asks for the folders
        // with note 7's checked state.
        String list = call("/Favorites/list", UserSession.getInstance().getToken(), "fnId", "7");
        assertTrue(list, list.contains("\"ufId\":\"1\"") && list.indexOf("\"isChecked\":\"1\"") > 0);
    }

    @Test
    public void shareEndsInTheShareListener() throws Exception {
        // Sharing works logged out.
        homeAs(null, null);
        // Card 0 is note 8, hence fromId=8 below.
        card(list, 0, R.id.iv_share).performClick();
        waitFor(() -> answered().contains("POST /sys/getShortUrl 1000"));
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.wechat).performClick();
        waitFor(() -> lastSent("/note/shareApi") != null);
        // WeChat (flag 4); the stand-in reports a failure (status 2).
        String form = lastSent("/note/shareApi");
        assertTrue(form, form.contains("flag=4") && form.contains("fromId=8") && form.contains("status=2"));
    }

    @Test
    public void reportSendsTheThemePicked() throws Exception {
        homeAs("13800000001", "123456");
        card(list, 1, R.id.iv_more).performClick();
        // On another user's note, row 1 of the more sheet opens report and loads its themes. Row 2
        // of that list is expected to be sent as themeId 3.
        choose(main, 1);
        waitFor(() -> answered().contains("POST /Report/themeList 1000"));
        choose(main, 2);
        waitFor(() -> answered().contains("POST /Report/addReport 1000"));
        String form = lastSent("/Report/addReport");
        assertTrue(form, form.contains("themeId=3") && form.contains("objectId=7"));
    }

    @Test
    public void deleteOwnNote() throws Exception {
        homeAs("13800000001", "123456");
        card(list, 0, R.id.iv_more).performClick();
        // On the user's own note 8, row 1 of the more sheet is delete, which asks for confirmation
        // first.
        choose(main, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> answered().contains("POST /note/notedel 1000"));
        // The list drops the deleted card on its own; the test waits until note 8 is no longer
        // first.
        waitFor(() -> !"8".equals(notes(list).get(0).getNoteId()));
        // The server no longer answers note 8's detail with code 1000.
        assertFalse(note("8").toString(), note("8").get("code").getAsInt() == 1000);

        // The card now first is note 7: its like goes to note 7.
        settle();
        card(list, 0, R.id.lay_praise).performClick();
        waitFor(() -> answered().contains("POST /note/star 1000"));
        assertTrue(lastSent("/note/star").contains("likeId=7"));
    }

    @Test
    public void dislikeSendsTheLabelPicked() throws Exception {
        homeAs("13800000001", "123456");
        card(list, 1, R.id.iv_more).performClick();
        choose(main, 2);
        // Row 2 opened the dislike sheet, whose rows are note 7's labels. The first label's key is
        // read from the card's data before row 0 is picked.
        String label = notes(list).get(1).getLabel().get(0).getKey();
        choose(main, 0);
        waitFor(() -> answered().contains("POST /note/noteDisLikeLabel 1000"));
        assertTrue(lastSent("/note/noteDisLikeLabel").contains("labelId=" + label));
    }

    @Test
    public void followTheAuthor() throws Exception {
        // User 3 logs in to follow user 1, the author of note 8 at index 0.
        homeAs("13800000003", "654321");
        card(list, 0, R.id.iv_head_image).performClick();
        OtherCenterActivity author = next(OtherCenterActivity.class);
        // The author page is ready once the app has asked for user 1's info; userId=1 must be the
        // last field, so userId=11 does not match.
        waitFor(() -> sent.stream().anyMatch(f -> f.startsWith("/Account/userInfo?") && f.endsWith("userId=1")));
        settle();
        author.findViewById(R.id.text_follow).performClick();
        waitFor(() -> answered().contains("POST /Account/follow 1000"));
        // followsList, called with the session's token, lists the users that user 3 now follows.
        String followed = call("/Account/followsList", UserSession.getInstance().getToken());
        assertTrue(followed, followed.contains("\"userId\":\"1\""));
    }

    @Test
    public void cardOpensTheDetail() throws Exception {
        homeAs(null, null);
        // viewId 0 clicks the whole card, which opens note 8's detail.
        card(list, 0, 0).performClick();
        next(NoteDeatilPageActivity.class);
        // The comment request shows the detail has loaded; endsWith matches it whatever the HTTP
        // method.
        waitFor(() -> answered().stream().anyMatch(l -> l.endsWith("/note/noteComment 1000")));
        assertTrue(lastSent("/note/noteComment").contains("noteId=8"));
    }

    @Test
    public void likeAndMoreAskForLoginWhenLoggedOut() throws Exception {
        homeAs(null, null);
        // Logged out, the like and the more sheet's first row each open the login entry, and no
        // star call reaches the server.
        card(list, 0, R.id.lay_praise).performClick();
        next(LoginRegisterActivity.class);
        card(list, 0, R.id.iv_more).performClick();
        choose(main, 0);
        next(LoginRegisterActivity.class);
        assertFalse(answered().stream().anyMatch(l -> l.contains("/note/star")));
    }
}
