/*
 * Runs searches in SearchAllActivity with SearchAllTest's open and search helpers, then reads each
 * result tab's RecyclerView once the ViewPager shows it. Results come from the seed data, so the
 * expected counts are fixed. One query gives three notes, two films and no users; another gives
 * one user. Following that user must change the row's state text once the follow reply arrives.
 */
package com.quatelio.suona.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.SearchAllActivity;
import com.quatelio.suona.presenter.activity.SearchAllTest;

import org.junit.Test;

import server.ApiServer;

/** A query's notes, films and users in the three tabs, and following a user found. */
public class SearchResultTest extends AppTest {

    @Test
    public void showsNotesFilmsAndUsers() {
        SearchAllActivity search = SearchAllTest.open();
        SearchAllTest.search(search, "海");
        RecyclerView notes = search.findViewById(R.id.rv_result_note);
        waitFor(() -> count(notes) == 3);

        ((ViewPager) search.findViewById(R.id.view_pager_content)).setCurrentItem(1);
        RecyclerView films = search.findViewById(R.id.rv_all_films);
        // the name, and 安妮·海瑟薇 among the stars of another
        waitFor(() -> count(films) == 2);

        ((ViewPager) search.findViewById(R.id.view_pager_content)).setCurrentItem(2);
        RecyclerView users = search.findViewById(R.id.rv_all_users);
        // The users tab is checked only after the server answers the user search, so zero means no
        // match rather than not loaded yet.
        waitFor(() -> ApiServer.answered().contains("POST /Search/user 1000"));
        assertEquals(0, count(users));
    }

    @Test
    public void followsAUserFound() throws Exception {
        // Logged in as user 3, so the follow button sends a request instead of asking for login.
        login("13800000003", "654321");
        SearchAllActivity search = SearchAllTest.open();
        ((ViewPager) search.findViewById(R.id.view_pager_content)).setCurrentItem(2);
        // The users tab is already shown when the query runs.
        SearchAllTest.search(search, "胶片");
        RecyclerView users = search.findViewById(R.id.rv_all_users);
        waitFor(() -> count(users) == 1);
        View row = row(users, 0);
        TextView state = row.findViewById(R.id.tv_user_state);
        assertEquals("关注", state.getText().toString());

        row.findViewById(R.id.bt_follow).performClick();
        waitFor(() -> ApiServer.answered().contains("POST /Account/follow 1000"));
        settle();
        // The row is looked up again after settling, because the adapter may bind a different view
        // to that position.
        assertNotEquals("关注", ((TextView) row(users, 0).findViewById(R.id.tv_user_state)).getText().toString());
    }

    /**
     * Counts the adapter's data, including rows not yet laid out.
     */
    private static int count(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
