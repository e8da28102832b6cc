/*
 * Checks the search page: hot topics loaded into a flow layout, the guard on an empty query, and
 * search history kept per logged-in account. open and search are public and static so other tests
 * can reuse them. search goes through the editor's own action path rather than calling the page's
 * handler. It settles afterwards so that history and toasts are in place before any assertion
 * runs.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The search page from the home feed, its hot topics and its history rules. */
public class SearchAllTest extends AppTest {

    @Test
    public void showsHotTopicsAndOpensOne() {
        SearchAllActivity search = open();
        ViewGroup topics = search.findViewById(R.id.flow_topic);
        // The seed has four hot topics; waiting on the count avoids reading child 0 before the
        // request's results are bound.
        waitFor(() -> topics.getChildCount() == 4);
        assertEquals("那些让你落泪的结局", ((TextView) topics.getChildAt(0)).getText().toString());
        // On the screen, not squeezed out by the tab strip.
        assertTrue(topics.getChildAt(0).getGlobalVisibleRect(new Rect()));

        topics.getChildAt(1).performClick();
        TopicDetailActivity topic = next(TopicDetailActivity.class);
        waitFor(() -> topic.getTopicDetail() != null);
        // The topic page loads its detail on its own, so the title is read only once
        // getTopicDetail is non-null.
        assertEquals("一帧就认出的导演", topic.getTopicDetail().getTitle());
    }

    @Test
    public void anEmptyQueryPromptsAndSavesNothing() {
        SearchAllActivity search = open();
        search(search, "");
        assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.flow_history)).getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.lay_history).getVisibility());
        // With an empty query nothing is added, so the history panel stays hidden and the default
        // page stays on screen.
        assertTrue(search.findViewById(R.id.default_page).isShown());
    }

    @Test
    public void historyIsPerAccountAndClearedByItsButton() throws Exception {
        login("13800000001", "123456");
        search(open(), "海");
        login("13800000002", "123456");
        // Account 2's page shows no history panel, so account 1's search is not visible to another
        // account.
        assertEquals(View.GONE, open().findViewById(R.id.lay_history).getVisibility());

        login("13800000001", "123456");
        SearchAllActivity again = open();
        ViewGroup history = again.findViewById(R.id.flow_history);
        // One entry only: the single search made as account 1.
        assertEquals(1, history.getChildCount());
        assertEquals("海", ((TextView) history.getChildAt(0)).getText().toString());

        again.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(0, history.getChildCount());
        // A freshly opened page also hides the panel, so the clear reached the stored history and
        // not just the views.
        assertEquals(View.GONE, open().findViewById(R.id.lay_history).getVisibility());
    }

    /** As the home feed's search button opens it. */
    public static SearchAllActivity open() {
        SearchAllActivity.launch();
        return next(SearchAllActivity.class);
    }

    /** Types a query and presses the keyboard's search key. */
    public static void search(SearchAllActivity search, String query) {
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText(query);
        // Masking imeOptions with IME_MASK_ACTION gives the action id the keyboard would send, so
        // the listener sees the code the layout declares, whatever it is.
        edit.onEditorAction(edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        settle();
    }
}
