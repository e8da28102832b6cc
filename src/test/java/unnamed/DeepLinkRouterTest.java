/*
 * Routes the same id "1" with each kind from 1 to 6 from a bare FragmentActivity. For each kind it
 * checks which activity Robolectric records as started and the extra that activity carries. opened
 * takes each recorded start off the queue with getNextStartedActivity. Otherwise the peek in the
 * next call would already see the previous screen, and its component check would fail.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.WebActivity;
import com.quatelio.suona.presenter.activity.usercenter.FolderDetailActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A banner's or the splash's link (an id and its kind) opens the screen of its kind, as the home
 * banners and the splash hand it to DeepLinkRouter.
 */
public class DeepLinkRouterTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachKindOfLinkOpensItsScreen() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals("1", opened(from, 1, TopicDetailActivity.class).getStringExtra("topicId"));
        // Kind 2 carries the url argument, not the id, as its "url" extra.
        assertEquals(host + "/h5/", opened(from, 2, WebActivity.class).getStringExtra("url"));
        assertEquals("1", opened(from, 3, FilmZoomActivity.class).getStringExtra("mrId"));
        assertEquals("1", opened(from, 4, OtherCenterActivity.class).getStringExtra("uid"));
        assertEquals("1", opened(from, 5, FolderDetailActivity.class).getStringExtra("folderId"));
        // Kind 6 passes a whole Note as a serializable extra rather than a string, and its noteId
        // is the routed id.
        Note note = (Note) opened(from, 6, NoteDeatilPageActivity.class).getSerializableExtra("note");
        assertEquals("1", note.getNoteId());
    }

    private Intent opened(FragmentActivity from, int kind, Class<?> screen) {
        // Every argument except kind is the same in each call, so the kind alone decides which
        // screen opens.
        DeepLinkRouter.route("1", kind, "", host + "/h5/", "首页", "", PageType.BANNER, from);
        // Polls until a start is recorded, so the check does not depend on route starting the
        // screen within this call.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
