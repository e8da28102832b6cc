/*
 * Runs the screens the mine tab opens, starting each from a logged-in MainActivity with its
 * profile loaded. These are folders, fans and follows, one film's notes, another user's centre,
 * and the profile editors. Helpers find fragments by type, search a view tree for the RecyclerView
 * that holds a given adapter, and force layout until a row exists before tapping it. tap advances
 * the looper past the app's repeat-tap guard. backToMain pauses and resumes the kept MainActivity
 * controller so its lists reload, and the tests wait for counts or answered lines to change.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Fans;
import com.quatelio.suona.model.netbean.UserCenterFilm;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.base.BaseChooseListDialogFragment;
import com.quatelio.suona.presenter.base.BaseConfirmDialogFragment;
import com.quatelio.suona.presenter.fragment.FragmentFollowed;
import com.quatelio.suona.presenter.fragment.FragmentMineFollow;
import com.quatelio.suona.presenter.fragment.FragmentMyFollowFilm;
import com.quatelio.suona.presenter.fragment.FragmentMyFollowUser;
import com.quatelio.suona.presenter.fragment.FragmentNote;
import com.quatelio.suona.presenter.fragment.MineTabTest;
import com.quatelio.suona.presenter.fragment.MyFilmNoteFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;

/**
 * The screens the mine tab opens: folders, fans, follows, one film's notes, another user's centre
 * and the profile editors, each reached as a user reaches it.
 */
public class UserCentreTest extends AppTest {
    /**
     * Kept so backToMain can pause and resume the same main activity the test began with.
     */
    private ActivityController<MainActivity> main;

    /** Logged in, the main screen with the mine tab shown and its profile loaded. */
    private MainActivity mineTab(String phone, String password, String name) throws Exception {
        login(phone, password);
        // setup takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Each call removes one recorded start, so the empty loop drains them all, including the
        // permission screen the main activity asks for.
        while (shadowOf(main.get().getApplication()).getNextStartedActivity() != null) {
            // the system's permission screen
        }
        tap(main.get().findViewById(R.id.tv_mine));
        // The tab is ready once the nickname shows the expected name.
        waitFor(() -> name.equals(text(main.get(), R.id.nick_name)));
        return main.get();
    }

    /** Back on the main screen from the screens above it. */
    private MainActivity backToMain() {
        // Pausing and resuming runs the main activity's resume logic, which reloads the mine tab's
        // data.
        main.pause().resume();
        settle();
        return main.get();
    }

    private static String text(Object screen, int id) {
        // Takes either an activity or a view as the root for the lookup.
        View view = screen instanceof FragmentActivity ? ((FragmentActivity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static int rows(BaseQuickAdapter<?, ?> adapter) {
        // -1 while there is no adapter yet, so a wait for 0 rows does not pass before the list is
        // built.
        return adapter == null ? -1 : adapter.getData().size();
    }

    /** The list under the root that shows the adapter. */
    private static RecyclerView list(View root, RecyclerView.Adapter<?> adapter) {
        // Depth-first search; the first RecyclerView whose adapter is this exact instance wins.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() == adapter) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view of the id (0: the row) in the row of the adapter's list at the position, headers counted. */
    private static void tapRow(View root, RecyclerView.Adapter<?> adapter, int position, int id) {
        tapRow(list(root, adapter), position, id);
    }

    private static void tapRow(RecyclerView list, int position, int id) {
        waitFor(() -> {
            // The list is measured and laid out at a fixed 720 × 1440 on every poll, because rows
            // only get view holders after layout and data can arrive between polls.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1440);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // id 0 taps the row itself; any other id taps that child of the row.
        tap(id == 0 ? row : row.findViewById(id));
        settle();
    }

    /** Chooses the row of the choice sheet now shown. */
    private static void choose(FragmentActivity activity, int position) {
        waitFor(() -> fragment(activity, BaseChooseListDialogFragment.class) != null
                && fragment(activity, BaseChooseListDialogFragment.class).getDialog() != null);
        // The sheet's own list is found inside its dialog, and the row is tapped there.
        tapRow(fragment(activity, BaseChooseListDialogFragment.class).getDialog().findViewById(R.id.rv_choose), position, 0);
    }

    private static void confirm(FragmentActivity activity) {
        waitFor(() -> fragment(activity, BaseConfirmDialogFragment.class) != null
                && fragment(activity, BaseConfirmDialogFragment.class).getDialog() != null);
        tap(fragment(activity, BaseConfirmDialogFragment.class).getDialog().findViewById(R.id.bt_confirm));
        settle();
    }

    /** A tap, a second after the last (the app drops taps on one view less than a second apart). */
    private static void tap(View view) {
        // 1100 ms, just over the one-second gap the app requires between taps on one view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
    }

    private static boolean answered(String line) {
        return ApiServer.answered().contains(line);
    }

    // ---- folders

    @Test
    public void folderDetailShowsSharesAndRemovesANote() throws Exception {
        MainActivity mine = mineTab("13800000001", "123456", "影迷小周");
        FragmentMineFollow folders = fragment(mine, FragmentMineFollow.class);
        // The user of 13800000001 has two folders.
        waitFor(() -> rows(folders.viewDelegate.getAdapter()) == 2);
        tapRow(folders.getView(), folders.viewDelegate.getAdapter(), 1, 0);
        FolderDetailActivity detail = next(FolderDetailActivity.class);
        waitFor(() -> "想再看一遍".equals(text(detail, R.id.folder_name)));
        assertEquals("2条笔记", text(detail, R.id.note_count));
        FragmentFollowed notes = fragment(detail, FragmentFollowed.class);
        waitFor(() -> rows(notes.viewDelegate.getAdapter()) == 2);

        tap(detail.viewDelegate.getToolbar().getRightImage());
        // The share button first requests a short URL; the dialog that follows carries a copy
        // button.
        waitFor(() -> answered("POST /sys/getShortUrl 1000") && ShadowDialog.getLatestDialog().findViewById(R.id.copy) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // The header count is passed as the position, so the tap lands on the first note rather
        // than a header.
        tapRow(notes.getView(), notes.viewDelegate.getAdapter(), notes.viewDelegate.getAdapter().getHeaderLayoutCount(), R.id.iv_more);
        // Option 0 of the note's sheet removes it from the folder, leaving one note.
        choose(detail, 0);
        waitFor(() -> answered("POST /Favorites/remove 1000") && rows(notes.viewDelegate.getAdapter()) == 1);
    }

    @Test
    public void createsEditsAndDeletesAFolder() throws Exception {
        MainActivity mine = mineTab("13800000001", "123456", "影迷小周");
        FragmentMineFollow folders = fragment(mine, FragmentMineFollow.class);
        waitFor(() -> rows(folders.viewDelegate.getAdapter()) == 2);
        tap(folders.getView().findViewById(R.id.new_folder));
        settle();
        NewFolderActivity create = next(NewFolderActivity.class);
        ((EditText) create.findViewById(R.id.edit_foldername)).setText("夜里看");
        tap(create.viewDelegate.getToolbar().getRightImage());
        waitFor(() -> create.isFinishing());
        backToMain();
        // The new folder makes three, and after backToMain the list reload shows it.
        waitFor(() -> rows(folders.viewDelegate.getAdapter()) == 3);

        // Position 3 counts the adapter's headers.
        tapRow(folders.getView(), folders.viewDelegate.getAdapter(), 3, 0);
        FolderDetailActivity detail = next(FolderDetailActivity.class);
        waitFor(() -> "夜里看".equals(text(detail, R.id.folder_name)));
        tap(detail.findViewById(R.id.edit));
        NewFolderActivity edit = next(NewFolderActivity.class);
        assertEquals("夜里看", ((EditText) edit.findViewById(R.id.edit_foldername)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_foldername)).setText("深夜片单");
        tap(edit.viewDelegate.getToolbar().getRightImage());
        waitFor(() -> edit.isFinishing() && "深夜片单".equals(text(detail, R.id.folder_name)));

        tap(detail.findViewById(R.id.edit));
        NewFolderActivity delete = next(NewFolderActivity.class);
        tap(delete.findViewById(R.id.delete_folder));
        confirm(delete);
        // Deleting from the edit screen closes both the edit screen and the folder detail under
        // it.
        waitFor(() -> answered("POST /Favorites/delete 1000") && delete.isFinishing() && detail.isFinishing());
        backToMain();
        waitFor(() -> rows(folders.viewDelegate.getAdapter()) == 2);
    }

    // ---- fans and follows

    @Test
    public void fansFollowBackAndOpenAFan() throws Exception {
        MainActivity mine = mineTab("13800000003", "654321", "夜场观众");
        tap(mine.findViewById(R.id.bt_fans));
        MyFansActivity fans = next(MyFansActivity.class);
        RecyclerView list = fans.findViewById(R.id.rv_all_fans);
        // The user of 13800000003 has one fan.
        waitFor(() -> rows(fans.viewDelegate.getAdapter()) == 1);
        tapRow(list, 0, R.id.bt_follow);
        waitFor(() -> answered("POST /Account/follow 1000"));
        tapRow(list, 0, 0);
        OtherCenterActivity fan = next(OtherCenterActivity.class);
        waitFor(() -> "胶片记忆".equals(text(fan, R.id.nick_name)));
        // After the follow-back, the fan's centre shows the mutual state.
        assertEquals("已互关", text(fan, R.id.tv_user_state));
    }

    @Test
    public void followsFilmsAndUsersAndUnfollow() throws Exception {
        MainActivity mine = mineTab("13800000001", "123456", "影迷小周");
        tap(mine.findViewById(R.id.bt_followed));
        MyFollowActivity follows = next(MyFollowActivity.class);
        FragmentMyFollowFilm films = fragment(follows, FragmentMyFollowFilm.class);
        FragmentMyFollowUser users = fragment(follows, FragmentMyFollowUser.class);
        waitFor(() -> rows(films.viewDelegate.getAdapter()) == 2 && rows(users.viewDelegate.getAdapter()) == 1);
        assertEquals("我的关注", text(follows.viewDelegate.getToolbar(), R.id.tv_custom_title));

        tapRow(users.getView(), users.viewDelegate.getAdapter(), 0, R.id.bt_follow);
        // Unfollowing sets the user's followStatus to 0 in the adapter data.
        waitFor(() -> answered("POST /Account/follow 1000") && ((Fans) users.viewDelegate.getAdapter().getData().get(0)).followStatus == 0);
        follows.finish();
        // followsList answers are counted before reopening; waiting for the count to grow ensures
        // the reopened list comes from a fresh load.
        long lists = lists();
        tap(mine.findViewById(R.id.bt_followed));
        MyFollowActivity again = next(MyFollowActivity.class);
        FragmentMyFollowUser usersAgain = fragment(again, FragmentMyFollowUser.class);
        waitFor(() -> lists() > lists);
        settle();
        assertEquals(0, rows(usersAgain.viewDelegate.getAdapter()));
    }

    private static long lists() {
        return ApiServer.answered().stream().filter("POST /Account/followsList 1000"::equals).count();
    }

    // ---- one film's notes

    @Test
    public void deletingMyNoteOnAFilmReloadsBothMineLists() throws Exception {
        MainActivity mine = mineTab("13800000001", "123456", "影迷小周");
        MyFilmNoteFragment films = fragment(mine, MyFilmNoteFragment.class);
        FragmentNote notes = fragment(mine, FragmentNote.class);
        waitFor(() -> rows(films.viewDelegate.getAdapter()) == 3 && rows(notes.viewDelegate.getAdapter()) == 4);
        int spirited = -1;
        // Finds the index of the film named 千与千寻 among the three film rows.
        for (int i = 0; i < 3; i++) {
            if ("千与千寻".equals(((UserCenterFilm) films.viewDelegate.getAdapter().getData().get(i)).getMr_name())) {
                spirited = i;
            }
        }
        // The header count is added, so the tap lands on that film's row.
        tapRow(films.getView(), films.viewDelegate.getAdapter(), spirited + films.viewDelegate.getAdapter().getHeaderLayoutCount(), 0);
        MyFilmZoomActivity zoom = next(MyFilmZoomActivity.class);
        waitFor(() -> rows(zoom.viewDelegate.getAdapter()) == 1);

        tapRow(zoom.getWindow().getDecorView(), zoom.viewDelegate.getAdapter(), zoom.viewDelegate.getAdapter().getHeaderLayoutCount(), R.id.iv_more);
        // Option 1 of the note's sheet is delete, which asks for confirmation.
        choose(zoom, 1);
        confirm(zoom);
        waitFor(() -> answered("POST /note/notedel 1000") && rows(zoom.viewDelegate.getAdapter()) == 0);

        backToMain();
        // Both mine-tab lists drop by one after the resume reload: 4 notes become 3 and 3 films
        // become 2.
        waitFor(() -> rows(notes.viewDelegate.getAdapter()) == 3 && rows(films.viewDelegate.getAdapter()) == 2);
    }

    // ---- another user's centre

    @Test
    public void otherCentreFollowBlockUnblockReport() throws Exception {
        MainActivity mine = mineTab("13800000003", "654321", "夜场观众");
        // The user of 13800000003 opens the centre of user "1".
        OtherCenterActivity.open("1");
        OtherCenterActivity other = next(OtherCenterActivity.class);
        waitFor(() -> "影迷小周".equals(text(other, R.id.nick_name)));
        assertEquals("关注", text(other, R.id.tv_user_state));

        tap(other.findViewById(R.id.text_follow));
        waitFor(() -> "已关注".equals(text(other, R.id.tv_user_state)));

        tap(other.viewDelegate.getToolbar().getRightImage());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.copy) != null);
        // Blocking is confirmed in a dialog; after it, tapping the follow button unblocks and the
        // label returns to plain follow.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.black_list));
        confirm(other);
        waitFor(() -> "已拉黑".equals(text(other, R.id.tv_user_state)));

        tap(other.findViewById(R.id.text_follow));
        waitFor(() -> "关注".equals(text(other, R.id.tv_user_state)));

        // Cleared so getLatestDialog returns the new share dialog, not the one from before.
        ShadowDialog.reset();
        tap(other.viewDelegate.getToolbar().getRightImage());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.copy) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tip_off));
        choose(other, 0);
        waitFor(() -> answered("POST /Report/addReport 1000"));
        // The follow tap earlier in the test was answered too.
        assertTrue(answered("POST /Account/follow 1000"));
    }

    @Test
    public void aNoteOnAnotherUsersCentreOpensItsPage() throws Exception {
        mineTab("13800000003", "654321", "夜场观众");
        OtherCenterActivity.open("1");
        OtherCenterActivity other = next(OtherCenterActivity.class);
        FragmentFollowed notes = fragment(other, FragmentFollowed.class);
        waitFor(() -> rows(notes.viewDelegate.getAdapter()) > 0);
        tapRow(notes.getView(), notes.viewDelegate.getAdapter(), notes.viewDelegate.getAdapter().getHeaderLayoutCount(), 0);
        next(NoteDeatilPageActivity.class);
    }

    // ---- profile

    @Test
    public void editsGenderAndBirthdayShownOnTheMineTab() throws Exception {
        MainActivity mine = mineTab("13800000001", "123456", "影迷小周");
        // The gender icon stays hidden until a gender is set.
        assertEquals(View.GONE, mine.findViewById(R.id.sex_image).getVisibility());
        tap(mine.findViewById(R.id.to_modify));
        UserInfoActivity info = next(UserInfoActivity.class);
        waitFor(() -> "1994-03-12".equals(text(info, R.id.birthday)));

        tap(info.findViewById(R.id.user_sex));
        // Option 1 sets the gender shown as 女.
        choose(info, 1);
        waitFor(() -> answered("POST /User/updateUserInfo 1000") && "女".equals(text(info, R.id.sex)));

        tap(info.findViewById(R.id.user_birthday));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so (2000, 0, 2) is shown as 2000-01-02.
        picker.updateDate(2000, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2000-01-02".equals(text(info, R.id.birthday)));

        backToMain();
        waitFor(() -> mine.findViewById(R.id.sex_image).getVisibility() == View.VISIBLE);
    }

    @Test
    public void editsAvatarFromThePicker() throws Exception {
        MainActivity mine = mineTab("13800000001", "123456", "影迷小周");
        tap(mine.findViewById(R.id.to_modify));
        UserInfoActivity info = next(UserInfoActivity.class);
        waitFor(() -> "影迷小周".equals(text(info, R.id.nick_name)));
        Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A 40 × 40 PNG is written to the app's external "picker" files folder before the avatar
        // is tapped; the tap then ends in an updateUserInfo request.
        try (FileOutputStream out = new FileOutputStream(new File(info.getExternalFilesDir("picker"), "face.png"))) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted up front, so the avatar tap does not stop at a permission request.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(info.findViewById(R.id.user_image));
        waitFor(() -> answered("POST /User/updateUserInfo 1000"));
        // userInfo answers are counted before backToMain; the wait below needs a fresh profile
        // load after the change.
        long profiles = profiles();
        backToMain();
        waitFor(() -> profiles() > profiles);

        OkHttpClient client = new OkHttpClient();
        String portrait;
        try (Response response = client.newCall(new Request.Builder().url(host + "/Account/userInfo")
                .post(new FormBody.Builder().add("userId", "1").build()).build()).execute()) {
            portrait = new JSONObject(response.body().string()).getJSONObject("data").getString("portrait");
        }
        // The stored portrait path starts with avatar/1, and the server serves it under /img/ with
        // status 200.
        assertTrue(portrait, portrait.startsWith("avatar/1"));
        try (Response image = client.newCall(new Request.Builder().url(host + "/img/" + portrait).build()).execute()) {
            assertEquals(200, image.code());
        }
    }

    private static long profiles() {
        return ApiServer.answered().stream().filter("POST /Account/userInfo 1000"::equals).count();
    }

    @Test
    public void editsNicknameAndSignature() throws Exception {
        MainActivity mine = mineTab("13800000001", "123456", "影迷小周");
        tap(mine.findViewById(R.id.to_modify));
        UserInfoActivity info = next(UserInfoActivity.class);
        waitFor(() -> "影迷小周".equals(text(info, R.id.nick_name)));

        tap(info.findViewById(R.id.user_nick_name));
        ModifyNickNameActivity nick = next(ModifyNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.edit_nickname)).setText("老片迷");
        tap(nick.viewDelegate.getToolbar().getRightImage());
        waitFor(nick::isFinishing);

        tap(info.findViewById(R.id.user_sign));
        ModifySignActivity sign = next(ModifySignActivity.class);
        ((EditText) sign.findViewById(R.id.edit_sign)).setText("只看黑白片");
        tap(sign.viewDelegate.getToolbar().getRightImage());
        waitFor(sign::isFinishing);

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the profile screen makes it show the edited nickname and signature.
        instrumentation.callActivityOnPause(info);
        instrumentation.callActivityOnResume(info);
        waitFor(() -> "老片迷".equals(text(info, R.id.nick_name)) && "只看黑白片".equals(text(info, R.id.sign)));
        backToMain();
        waitFor(() -> "老片迷".equals(text(mine, R.id.nick_name)) && "只看黑白片".equals(text(mine, R.id.sign)));
    }
}
