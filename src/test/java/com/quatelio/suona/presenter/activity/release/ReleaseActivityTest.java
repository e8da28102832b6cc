/*
 * Tests ReleaseActivity, the note editor, and offers helpers the other release tests reuse:
 * pickable puts files in the picker folder, openEditor starts the editor with a post, addPictures
 * taps the grid's last cell, and runForResult runs a child screen and feeds its result back to the
 * editor. The tests cover pictures, film and topic, a draft kept on back in CacheManager under
 * "release_content" plus the user id and resumed from the main screen, picture removal, and the
 * cases where publish stays off with a toast. The @After removes that key so one test's draft
 * never reaches the next.
 */
package com.quatelio.suona.presenter.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.FilmInfo;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.model.other.UploadData;
import com.quatelio.suona.presenter.activity.usercenter.SearchReleaseFilmActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.CacheManager;
import unnamed.PageType;
import unnamed.UserSession;

/**
 * The editor with pictures from the picker, a film, a topic and the draft kept on back;
 * and the rules that keep publish off.
 */
public class ReleaseActivityTest extends AppTest {

    @After
    public void noDraftLeft() {
        // The draft key is per user, so it is built from the logged-in user's id just as the tests
        // read it.
        CacheManager.getInstance().remove("release_content" + UserSession.getInstance().getUserId());
    }

    /** Puts files in the picker stand-in's folder. */
    public static void pickable(String... names) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The picker answers from this app folder; mkdirs is needed on first use, when it may not
        // exist yet.
        File dir = context.getExternalFilesDir("picker");
        dir.mkdirs();
        // Each file gets a time one second older than the one before it: with "a.png", "b.png"
        // that is now-1000 and now-2000, so the names' order is newest first.
        long time = System.currentTimeMillis();
        for (String name : names) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Seven bytes per file; the tests only need the file to exist and be picked, not
                // to be a full image.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            }
            file.setLastModified(time -= 1000);
        }
    }

    public static ReleaseActivity openEditor(ReleasePost post) {
        // fromType DEFAULT is passed alongside the post for the editor to read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class)
                .putExtra("releasePost", post).putExtra("fromType", PageType.DEFAULT);
        return start(ReleaseActivity.class, intent);
    }

    /**
     * A post already tied to a film with index "1", so a test can start with the film requirement
     * met.
     */
    public static ReleasePost postAbout(String filmId, String filmName) {
        ReleasePost post = new ReleasePost();
        post.index = "1";
        post.filmInfo = new FilmInfo();
        post.filmInfo.id = filmId;
        post.filmInfo.name = filmName;
        return post;
    }

    /** Taps the grid's "+" cell; the picker stand-in answers with the files in its folder. */
    public static void addPictures(ReleaseActivity editor) {
        RecyclerView grid = editor.findViewById(R.id.add_pic_view);
        // The last adapter position is the add cell; waiting until it is bound avoids a null view
        // holder on a grid not yet laid out.
        waitFor(() -> grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1) != null);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        settle();
    }

    /** Runs the screen the editor started for a result and hands its result back. */
    public static <A extends Activity> A runForResult(Activity parent, Class<A> screen, java.util.function.Consumer<A> user) {
        // The order matters: the child's result code and data are set only by the time it
        // finishes, so they are read after the wait and only then delivered to the parent with the
        // child's own intent, as the request it answers.
        A child = next(screen);
        user.accept(child);
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // settle lets the work the parent starts on the result run before the caller's checks.
        settle();
        return child;
    }

    @Test
    public void picturesFilmTopicAndDraft() throws Exception {
        login("13800000001", "123456");
        pickable("a.png", "b.png");
        ReleaseActivity editor = openEditor(new ReleasePost());
        ((TextView) editor.findViewById(R.id.edit_release)).setText("两张剧照");
        addPictures(editor);
        // Two picked pictures plus the add cell make three cells.
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.add_pic_view)).getAdapter().getItemCount());

        editor.findViewById(R.id.choose_film).performClick();
        runForResult(editor, SearchReleaseFilmActivity.class, picker -> {
            RecyclerView hot = picker.findViewById(R.id.default_page);
            waitFor(() -> hot.findViewHolderForAdapterPosition(0) != null);
            hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        });
        // The first hot film row sets a film id in the post.
        assertFalse(editor.getReleasePost().filmInfo.id.isEmpty());

        editor.findViewById(R.id.add_title).performClick();
        runForResult(editor, AddTopicActivity.class, topics -> {
            RecyclerView list = topics.findViewById(R.id.rv_all_topics);
            waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
        });
        assertFalse(editor.getReleasePost().topicId.isEmpty());
        // Publish turns selected once text, pictures, a film and a topic are all present.
        assertTrue(editor.findViewById(R.id.release).isSelected());

        editor.onBackPressed();
        settle();
        // Confirming the dialog that back brings up keeps the draft and closes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(editor.isFinishing());
        String key = "release_content" + UserSession.getInstance().getUserId();
        ReleasePost draft = CacheManager.getInstance().get(key, ReleasePost.class);
        assertNotNull(draft);
        assertTrue(draft.isDraft);

        // The main screen's post button opens the editor again, with the kept draft's text and
        // pictures.
        mainScreen().findViewById(R.id.bt_post).performClick();
        ReleaseActivity resumed = next(ReleaseActivity.class);
        assertEquals("两张剧照", ((TextView) resumed.findViewById(R.id.edit_release)).getText().toString());
        RecyclerView grid = resumed.findViewById(R.id.add_pic_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The kept pictures' cells are as large as the "+" cell: square thirds of the grid.
        for (int i = 0; i < 3; i++) {
            // Each cell is within 1 px of a third of the grid and square: a 1080 px grid gives 360
            // by 360 cells.
            assertEquals(grid.getWidth() / 3, grid.getChildAt(i).getWidth(), 1);
            assertEquals(grid.getChildAt(i).getWidth(), grid.getChildAt(i).getHeight());
        }
    }

    /** Nothing written, picked or filmed: back closes the editor without asking to keep it. */
    @Test
    public void anEmptyEditorClosesOnBack() throws Exception {
        login("13800000001", "123456");
        ReleaseActivity editor = openEditor(new ReleasePost());
        // With nothing written, picked or filmed, back finishes at once and no dialog is waited
        // for.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aRemovedPictureOrTextStaysOutOfTheDraft() throws Exception {
        login("13800000001", "123456");
        pickable("a.png", "b.png");
        ReleaseActivity editor = openEditor(new ReleasePost());
        TextView text = editor.findViewById(R.id.edit_release);
        text.setText("写了又删");
        // Typing then clearing leaves the text empty, which the draft must keep as "".
        text.setText("");
        addPictures(editor);
        RecyclerView grid = editor.findViewById(R.id.add_pic_view);
        // The image of the first picture is kept so the draft can be checked for it afterwards.
        String removed = editor.getReleasePost().datas.get(0).img;
        ((ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView).getChildAt(1).performClick();
        settle();
        assertEquals(2, grid.getAdapter().getItemCount());

        editor.onBackPressed();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        ReleasePost draft = CacheManager.getInstance().get("release_content" + UserSession.getInstance().getUserId(), ReleasePost.class);
        assertEquals(1, draft.datas.size());
        assertNotEquals(removed, draft.datas.get(0).img);
        // The draft keeps the empty text, not the words typed and cleared before.
        assertEquals("", draft.releaseContent);
    }

    /** After a removal, a tap on the add cell opens the picker again. */
    @Test
    public void theAddCellOpensThePickerAfterARemoval() throws Exception {
        login("13800000001", "123456");
        pickable("a.png", "b.png");
        ReleaseActivity editor = openEditor(new ReleasePost());
        addPictures(editor);
        RecyclerView grid = editor.findViewById(R.id.add_pic_view);
        ((ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView).getChildAt(1).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        ((ViewGroup) grid.findViewHolderForAdapterPosition(1).itemView).getChildAt(1).performClick();
        settle();
        assertTrue(grid.getAdapter().getItemCount() > 2);
    }

    @Test
    public void publishStaysOffOnceTheVideoIsRemoved() throws Exception {
        login("13800000001", "123456");
        pickable("clip.mp4");
        ReleasePost post = postAbout("2", "千与千寻");
        // A video post with isNeedTrim false, so the editor needs no trimming step before publish.
        post.isVideo = true;
        post.isNeedTrim = false;
        post.datas.add(new UploadData(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("picker"), "clip.mp4").getPath()));
        ReleaseActivity editor = openEditor(post);
        assertTrue(editor.findViewById(R.id.release).isSelected());

        editor.findViewById(R.id.delete_video).performClick();
        // Deleting the video turns publish off; tapping it then shows the toast and leaves the
        // editor open.
        editor.findViewById(R.id.release).performClick();
        assertFalse(editor.findViewById(R.id.release).isSelected());
        assertEquals("还未「添加图片/视频」喔 :D", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void publishStaysOffWithoutFilm() throws Exception {
        login("13800000001", "123456");
        // A picture but no film: publish stays off with the film toast.
        pickable("a.png");
        ReleaseActivity editor = openEditor(new ReleasePost());
        addPictures(editor);
        editor.findViewById(R.id.release).performClick();
        assertFalse(editor.findViewById(R.id.release).isSelected());
        assertEquals("还未「选择影视剧」喔 :D", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void publishStaysOffWithoutPictureOrVideo() throws Exception {
        login("13800000001", "123456");
        ReleaseActivity editor = openEditor(postAbout("2", "千与千寻"));
        ((TextView) editor.findViewById(R.id.edit_release)).setText("只有文字");
        editor.findViewById(R.id.release).performClick();
        assertFalse(editor.findViewById(R.id.release).isSelected());
        assertEquals("还未「添加图片/视频」喔 :D", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
