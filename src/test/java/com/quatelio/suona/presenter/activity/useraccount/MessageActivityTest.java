/*
 * Logs in, reads the unread message count over HTTP, then opens MessageActivity and checks that
 * the count is cleared both in AppConfig and on the server. Next it toggles follow on the newest
 * message's row and opens the sender's centre and a note from the list. unread() sends the same
 * token-authorised messageTotal request the home page sends, so the two reads before and after
 * opening the screen can be compared.
 */
package com.quatelio.suona.presenter.activity.useraccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AppConfig;
import unnamed.UserSession;

/**
 * The messages list: it clears the unread count, follows back and opens the sender or the note.
 */
public class MessageActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messagesClearTheUnreadCountFollowBackAndOpen() throws Exception {
        login("13800000001", "123456");
        // The count is loaded from the server first and must be positive, so a later zero shows
        // that the activity cleared it, not that it started at zero.
        AppConfig.unreadCount = unread();
        assertTrue(AppConfig.unreadCount > 0);
        MessageActivity messages = start(MessageActivity.class, new Intent(app, MessageActivity.class));
        RecyclerView list = messages.findViewById(R.id.rv_all_fans);
        // The wait needs a second row, because the steps below use rows 0 and 1.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(0, AppConfig.unreadCount);
        // A second server read shows the reset also happened server-side, not only in AppConfig.
        assertEquals(0, unread());

        // The newest message: user 2 follows back and is followed back.
        View follow = row(list, 0).findViewById(R.id.text_follow);
        TextView state = follow.findViewById(R.id.tv_user_state);
        assertEquals("已互关", state.getText().toString());
        // One tap unfollows and the label falls back to plain follow; the tap after settle
        // restores the mutual state.
        follow.performClick();
        waitFor(() -> state.getText().toString().equals("关注"));
        settle(); // a row drops a tap within 200 ms of its last one
        follow.performClick();
        waitFor(() -> state.getText().toString().equals("已互关"));

        // A row's avatar opens the sender's centre, the next message its note.
        settle();
        row(list, 0).findViewById(R.id.head_image).performClick();
        // The newest message's sender has uid "2", passed to OtherCenterActivity as a string
        // extra.
        assertEquals("2", next(OtherCenterActivity.class).getIntent().getStringExtra("uid"));
        row(list, 1).findViewById(R.id.message_parent).performClick();
        next(NoteDeatilPageActivity.class);
    }

    /** The unread count the home page asks for. */
    private int unread() throws Exception {
        // The token goes in the AUTHORIZATION header, and the form body is empty.
        Request request = new Request.Builder().url(host + "/Sys/messageTotal")
                .header("AUTHORIZATION", UserSession.getInstance().getToken())
                .post(new FormBody.Builder().build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = new Gson().fromJson(response.body().string(), JsonObject.class);
            // Parsed as a generic JsonObject, and the count is read from data.unread.
            return body.getAsJsonObject("data").get("unread").getAsInt();
        }
    }
}
