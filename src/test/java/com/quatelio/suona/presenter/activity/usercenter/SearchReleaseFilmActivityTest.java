/*
 * Logs in, presses the post button on the main screen and drives the film picker this opens. One
 * test searches a film and picks a result, which opens ReleaseActivity with that film. The other
 * searches a title the server lacks and reports it through the row's feedback button. Because
 * ApiServer.answered() runs across tests, each check looks only at lines answered after a mark
 * taken earlier in the same test.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;

import org.junit.Test;

import server.ApiServer;

/** The post button opens the film picker; a film is searched and picked, or reported missing. */
public class SearchReleaseFilmActivityTest extends AppTest {

    private SearchReleaseFilmActivity openPicker() throws Exception {
        login("13800000001", "123456");
        mainScreen().findViewById(R.id.bt_post).performClick();
        return next(SearchReleaseFilmActivity.class);
    }

    /** Whether the stand-in answered the line since the mark (answered() runs on across tests). */
    static boolean answered(int mark, String line) {
        java.util.List<String> all = ApiServer.answered();
        // The mark is clamped to the list size, so an out-of-range mark yields an empty sublist
        // rather than an exception.
        return all.subList(Math.min(mark, all.size()), all.size()).contains(line);
    }

    private static void search(SearchReleaseFilmActivity picker, String keyword) {
        EditText edit = picker.findViewById(R.id.edit_search);
        edit.setText(keyword);
        // Fires the field's own IME action, masked from its options, the same way the keyboard's
        // action key would.
        edit.onEditorAction(edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    @Test
    public void searchedFilmOpensTheEditor() throws Exception {
        // Taken before login and opening the picker, so the UserRelatedMovie request the check at
        // the end looks for is counted wherever it comes in the flow.
        int begin = ApiServer.answered().size();
        SearchReleaseFilmActivity picker = openPicker();
        RecyclerView defaults = picker.findViewById(R.id.default_page);
        // The default list must be filled before the search replaces it.
        waitFor(() -> defaults.getAdapter() != null && defaults.getAdapter().getItemCount() > 0);

        int mark = ApiServer.answered().size();
        search(picker, "千与千寻");
        RecyclerView results = picker.findViewById(R.id.search_list);
        // The answered check since mark stops an earlier test's search response from satisfying
        // the wait; the data check waits for the results to bind.
        waitFor(() -> answered(mark, "POST /Search/movie 1000") && !((BaseQuickAdapter) results.getAdapter()).getData().isEmpty());
        // settle lets the list lay out so the first view holder exists for the click.
        settle();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();

        ReleaseActivity editor = next(ReleaseActivity.class);
        ReleasePost post = editor.getReleasePost();
        // The picked result is the film with id "2", and it is carried into the editor's
        // ReleasePost.
        assertEquals("2", post.filmInfo.id);
        assertTrue(answered(begin, "POST /note/UserRelatedMovie 1000"));
    }

    @Test
    public void missingFilmIsReported() throws Exception {
        SearchReleaseFilmActivity picker = openPicker();
        int mark = ApiServer.answered().size();
        search(picker, "没有这部片");
        RecyclerView results = picker.findViewById(R.id.search_list);
        // For a missing title, the first row of the results holds the feedback button.
        waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feedback).performClick();
        waitFor(() -> answered(mark, "POST /Feedback/add 1000"));
        // The button is disabled once the report is answered.
        waitFor(() -> !picker.findViewById(R.id.feedback).isEnabled());
    }
}
