/*
 * Shows a user-centre list of notes in a RecyclerView with the toolbar hidden, opening note
 * detail, film, topic, video, login and share screens from taps, and passing scroll positions plus
 * a band around the screen middle to VideoAutoPlayManager for video playback. A child tap records
 * the tapped note and its row in selectedNote and selectedPosition. The menu callbacks, the like
 * handling, onNoteDeleted and showNetError all act on those two fields, so they rely on that tap
 * having come first. Like, delete and collect-menu requests leave as EventBus events that carry
 * this view. The public methods then update the list and the like state, keeping the local notes
 * list and the adapter's data in step even when both are the same list object.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.NoteAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.quatelio.suona.presenter.activity.VideoDetailActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.fragment.FragmentCollectNote;
import com.quatelio.suona.presenter.fragment.UserCenterFragmentFollowed;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.bravofen.encryption.RSAHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AlbumLabel;
import unnamed.BaseToolbarView;
import unnamed.ChooseItem;
import unnamed.CountedRef;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.FragmentArgs;
import unnamed.JsonUtil;
import unnamed.LikeEvent;
import unnamed.NoteOpenOptions;
import unnamed.ShareInfo;
import unnamed.AppConfig;
import unnamed.UserSession;
import unnamed.CommonUtils;
import unnamed.EventTracker;
import unnamed.VideoAutoPlayManager;

/**
 * 个人中心笔记列表的view
 */

public class UserCenterFollowedView extends BaseToolbarView {

    @BindView(R.id.rv_auto)
    RecyclerView rvAuto;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;

    /**
     * When true, scroll events stop reaching the auto-play manager; scroll-state changes still
     * reach it.
     */
    boolean playPaused = false;

    public VideoAutoPlayManager videoPlayer;
    /**
     * The row of the last child click; onNoteDeleted and showNetError index by it, so a refresh
     * that shifts rows before they run changes which note they touch.
     */
    private int selectedPosition;
    private Note selectedNote;
    /**
     * The like button from the last praise tap, kept so showNetError can update its icon and
     * count.
     */
    private LinearLayout praiseLayout;
    /**
     * The list mirrored with the adapter's data; it may be a separate list or the very same
     * object, which is why the edits below check identity.
     */
    ArrayList<Note> notes;
    NoteAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_followed;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);
        getToolbar().setBarVisible(false);
        // The list is set up before the player because the scroll listener added in
        // setupVideoPlayer reads layoutManager.
        setupRecyclerView();
        setupVideoPlayer();
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public Note getSelectedNote() {
        return selectedNote;
    }

    private void setupRecyclerView() {
        layoutManager = (new LinearLayoutManager(getActivity2()));
        rvAuto.setLayoutManager(layoutManager);
        adapter = new NoteAdapter();
        adapter.setSourcePage("我的个人中心");
        adapter.setCurrentTab("我的个人中心");
        adapter.bindToRecyclerView(rvAuto);
        adapter.setOnItemClickListener(this::onItemClick);
        // The empty layout depends on the fragment's type: 0 gets the follow empty view, 1 and 2
        // get the collection one, and any other value leaves no empty view set here.
        switch (((UserCenterFragmentFollowed) getFragment()).getFromType()) {
            case 1:
                adapter.setEmptyView(R.layout.include_rv_collection_empty);
                break;
            case 0:
                adapter.setEmptyView(R.layout.include_rv_follow_empty);
                break;
            case 2:
                adapter.setEmptyView(R.layout.include_rv_collection_empty);
                break;
        }
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }


    /**
     * Opens the note detail page on a whole-row tap unless isNoteUnavailable blocks a deleted
     * note.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Note note = (Note) adapter.getData().get(position);
        if (isNoteUnavailable(note)) return;
        note.setEntryPage("我的个人中心");
        NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
    }


    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Stored before the switch so the menu, delete, collect and like paths that run later act
        // on this note.
        selectedNote = (Note) adapter.getData().get(position);
        selectedNote.setEntryPage("我的个人主页");
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.circle_image_container://点开图片 NoteDeatilPageActivity
                if (isNoteUnavailable(selectedNote)) return;
                NoteDeatilPageActivity.openNoteDetail(selectedNote, "", "", "", "");
                break;
            case R.id.expandable_text://笔记文案点击，打开笔记详情页面
                // If a SPAN_CLICK_TAG timestamp is set on the text and that stored time minus now
                // is under 20 ms, the tag is cleared and the tap is dropped, so the detail page
                // does not open.
                if (view.getTag(R.id.SPAN_CLICK_TAG) != null && ((long) view.getTag(R.id.SPAN_CLICK_TAG) - System.currentTimeMillis()) < 20) {
                    view.setTag(R.id.SPAN_CLICK_TAG, null);
                    return;
                }
                if (isNoteUnavailable(selectedNote)) return;
                NoteDeatilPageActivity.openNoteDetail(selectedNote, "", "", "", "");
                break;
            case R.id.iv_more://收藏、举报或删除弹框
                showMoreMenu();
                break;
            case R.id.lay_note_film://点击笔记关联的影片
                FilmZoomActivity.start(getActivity2(),selectedNote.getMovie().getId(), "", "");
                break;
            case R.id.tv_topics_buttom://点击话题
            case R.id.tv_label://点击话题
                TopicDetailActivity.launch(selectedNote.getTopicId(), "");
                break;
            case R.id.lay_praise: //点赞
                // Liking needs a session; without one the login screen opens and no event is sent.
                if (!UserSession.getInstance().isLoggedIn()) {
                    getActivity2();
                    BasePresentActivity.navigate("/activity/LoginRegisterActivity", new Map[0]);
                    return;
                }
                praiseLayout = (LinearLayout) view;
                // The event carries the current like flag rather than the new one, so whoever
                // handles it can tell a like from an unlike.
                EventBus.getDefault().post(new LikeEvent(this, selectedNote.getNoteId(), selectedNote.getFnType(), selectedNote.getIsLike()));
                // Tracked only when the note is not already liked (isLike other than 1).
                if (selectedNote.getIsLike() != 1) {
                    EventTracker.getInstance().trackUpvoteNote("我的个人主页", selectedNote.getNoteId(), selectedNote.getNote(), selectedNote.getTopicTitle(), selectedNote.getFlyCode(), selectedNote.getUserName());
                }
                break;
            case R.id.lay_comment://点评论转到笔记详情页面
                if (!UserSession.getInstance().isLoggedIn()) {
                    getActivity2();
                    BasePresentActivity.navigate("/activity/LoginRegisterActivity", new Map[0]);
                    EventTracker.getInstance().trackStartLogIn("话题页");
                    return;
                }
                // Same detail page as a text tap, but with "1" as the last argument instead of an
                // empty string.
                NoteDeatilPageActivity.openNoteDetail(selectedNote, "", "", "", "1");
                break;
            case R.id.im_video:
                VideoDetailActivity.openVideoDetail(selectedNote, 6, "", UserSession.getInstance().getUserId(), "");
                break;
            case R.id.im_play_icon:
                // The player is looked up among the tapped icon's siblings, so the icon and player
                // must share a parent in the item layout.
                CustomVideoPlayer gsyVideoPlayer1 = ((ViewGroup) view.getParent()).findViewById(R.id.video_item_player);
                gsyVideoPlayer1.setAppCompatActivity(getActivity2());
                gsyVideoPlayer1.clickStartIcon();
                break;
            case R.id.iv_share: {
                ShareInfo shareInfo = new ShareInfo();
                // The raw map holds the same three values as the plain link's query string; when
                // AppConfig.encryptEnabled is set it is turned into JSON and RSA-encrypted into a
                // single data parameter.
                Map map = new HashMap<>();
                map.put("noteId", selectedNote.getNoteId());
                map.put("type", "2");
                map.put("index", "1");
                // Falls back to a string resource when the note has no text.
                shareInfo.text = CommonUtils.isEmpty(selectedNote.getNote()) ? getStringById(R.string.weixin_zan) : selectedNote.getNote();
                // Uses the first image of the note, or an empty string when there are no images.
                shareInfo.imageUrl = (selectedNote.getNoteUrls() == null || selectedNote.getNoteUrls().size() == 0) ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(selectedNote.getNoteUrls().get(0).getImg());
                shareInfo.noteId = selectedNote.getNoteId();
                shareInfo.noteType = selectedNote.getFnType() + "";
                shareInfo.url = AppConfig.encryptEnabled ? AppConfig.h5BaseUrl + "#/note?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(map)) : AppConfig.h5BaseUrl + "#/note?noteId=" + selectedNote.getNoteId() + "&type=2&index=1";
                // Title and Weibo text name the film only when the note has a movie with a
                // non-empty id.
                if (selectedNote.getMovie() == null || CommonUtils.isEmpty(selectedNote.getMovie().getId())) {
                    shareInfo.title = selectedNote.getUserName() + " | 发布了对这一幕的想法，快来看看";
                    shareInfo.weiboText = "「" + selectedNote.getUserName() + "」在飞幕发布了对这一幕的想法";
                    shareInfo.weiboText += CommonUtils.isEmpty(selectedNote.getNote()) ? "👉" : "👉「" + selectedNote.getNote() + " 」";
                    // shareInfo.url is already assigned above, so the note link is added here.
                    shareInfo.weiboText += shareInfo.url + getStringById(R.string.share_weibo_tail);
                } else {
                    shareInfo.title = selectedNote.getUserName() + " | 发布了对《" + selectedNote.getMovie().getTitle() + "》这一幕的想法";
                    shareInfo.weiboText = "「" + selectedNote.getUserName() + "」在飞幕发布了对《" + selectedNote.getMovie().getTitle() + "》这一幕的想法";
                    // Here an empty note adds nothing, and the pointer emoji comes with the link
                    // on the next line instead.
                    shareInfo.weiboText += CommonUtils.isEmpty(selectedNote.getNote()) ? "" : "「" + selectedNote.getNote() + " 」";
                    shareInfo.weiboText += "👉" + shareInfo.url + getStringById(R.string.share_weibo_tail);
                }
                shareInfo.weiboImageUrl = (selectedNote.getNoteUrls() == null || selectedNote.getNoteUrls().size() == 0) ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(selectedNote.getNoteUrls().get(0).getImg());
                DialogUtils.shareWithShortUrl(getActivity2(),shareInfo, false, false, null);
            }
            break;
        }
    }

    private void showMoreMenu() {
        // Three cases: with no session, the collect/report menu is shown but every choice goes to
        // login; on the user's own note, collect/delete; on anyone else's, collect/report.
        if (!UserSession.getInstance().isLoggedIn()) {
            DialogUtils.showCollectReportMenu(getActivity2(),this::onLoginPromptResult);
        } else if (selectedNote.getUserId().equals(UserSession.getInstance().getUserId())) {
            DialogUtils.showCollectDeleteMenu(getActivity2(),this::onMoreMenuSelected);
        } else {
            DialogUtils.showCollectReportMenu(getActivity2(),this::onCollectMenuSelected);
        }
    }

    private void onLoginPromptResult(ChooseItem dialog, int which) {
        getActivity2();
        BasePresentActivity.navigate("/activity/LoginRegisterActivity", new Map[0]);
    }

    private void onMoreMenuSelected(ChooseItem dialog, int which) {
        // Item 1 collects; every other index opens the delete confirmation.
        switch (which) {
            case 1:
                showCollectDialog(selectedNote);
                // Tracked only when the note is not already collected (isCollect other than 1).
                if (selectedNote.getIsCollect() != 1) {
                    EventTracker.getInstance().trackCollectNote("我的个人主页", selectedNote.getNoteId(), selectedNote.getNote(), "" , "", selectedNote.getTopicTitle(), selectedNote.getFlyCode(), selectedNote.getUserName());
                }
                break;
            default:
                DialogUtils.showConfirmDialogWithTitle(getActivity2(), "删除后将无法找回，确认要删除？", "", this::onDeleteConfirmed, "确认删除");
                break;
        }
    }

    private void onDeleteConfirmed() {
        requestDelete(selectedNote.getNoteId());
    }

    private void onCollectMenuSelected(ChooseItem dialog, int which) {
        switch (which) {
            case 1:
                showCollectDialog(selectedNote);
                break;
            default:
                // Any choice other than 1 posts a CountedRef event with the note's fnType.
                EventBus.getDefault().post(new CountedRef(this,selectedNote.getFnType()));
                break;
        }
    }

    private boolean isNoteUnavailable(Note note) {
        // Only for from-types 1 and 2 does a deleted note get a tip and block navigation; type 0
        // and any other value always allow it.
        switch (((UserCenterFragmentFollowed) getFragment()).getFromType()) {
            case 0:
                break;
            case 1:
                if (note.getIsDelete()) {
                    showTip("这条笔记被删掉啦 \u14eb\u00b0\u2311\u00b0 \u01c3");
                    return true;
                }
                break;
            case 2:
                if (note.getIsDelete()) {
                    showTip("这条笔记被删掉啦 \u14eb\u00b0\u2311\u00b0 \u01c3");
                    return true;
                }
                break;
        }
        return false;

    }

    private void requestDelete(String noteId) {
        // Deletion is only requested here through an AlbumLabel event; the row stays until
        // onNoteDeleted runs.
        EventBus.getDefault().post(new AlbumLabel(this, noteId));
    }

    public void onNoteDeleted() {
        // When the local list and the adapter share one object, removing from both would drop two
        // rows, so the local list is only edited when it is separate.
        if (notes != adapter.getData()) notes.remove(selectedPosition);
        // Removes the row at selectedPosition, so this must run while that position still points
        // at the note chosen from the menu.
        adapter.remove(selectedPosition);
        showTip("删除成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
    }

    private void showCollectDialog(Note note) {
        FragmentCollectNote.newInstance(note.getNoteId(), UserSession.getInstance().getUserId(), note.getFnType() + "", note)
                .showDialog(getActivity2().getSupportFragmentManager());
    }

    public void setNotes(ArrayList<Note> notes) {
        // A null argument becomes an empty list so later remove and addAll calls on notes have a
        // list to work on.
        if (notes == null) notes = new ArrayList<>();
        this.notes = notes;
        adapter.replaceData(notes);
    }

    public void appendNotes(ArrayList<Note> notes) {
        if (notes == null) return;
        // Skipped when both are the same object, since adapter.addData would otherwise append the
        // page twice.
        if (this.notes != adapter.getData()) this.notes.addAll(notes);
        adapter.addData(notes);
    }


    private void setupVideoPlayer() {
        // These two values are screen pixels, not item positions: a band 180 dp above and below
        // the screen middle. For example, if 180 dp is 540 px on a 1920 px tall screen, the band
        // runs from 420 to 1500.
        int firstVisiblePosition = DensityUtil.getScreenHeight(getActivity2()) / 2 - CommonUtil.dip2px(getActivity2(), 180);
        int lastVisiblePosition = DensityUtil.getScreenHeight(getActivity2()) / 2 + CommonUtil.dip2px(getActivity2(), 180);
        videoPlayer = new VideoAutoPlayManager(getActivity2(), R.id.video_item_player, firstVisiblePosition, lastVisiblePosition);
        rvAuto.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // They shadow the outer locals and hold the item positions from the latest scroll.
            int firstVisiblePosition, lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView == null) return;
                // A list that is not on screen does not pass state changes on to the player.
                if (!recyclerView.isShown()) {
                    return;
                }
                videoPlayer.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // The count passed is last minus first, raised to 1 when it is zero: first 3 and
                // last 3 give 1, first 2 and last 5 give 3.
                if (!playPaused)
                    videoPlayer.onScrolled(recyclerView, firstVisiblePosition, lastVisiblePosition, (lastVisiblePosition - firstVisiblePosition) == 0 ? 1 : (lastVisiblePosition - firstVisiblePosition));
            }
        });
        // Posted so the first playback check runs after the RecyclerView has laid out its
        // children.
        rvAuto.post(this::playVisibleVideo
        );


    }

    private void playVisibleVideo() {
        videoPlayer.playVisibleVideo(rvAuto,true);
    }

    public void showNetError(boolean isAdd) {
        // Relies on an earlier praise tap having set praiseLayout and selectedPosition.
        LinearLayout praiseLayout = this.praiseLayout;
        ImageView ivLike = (ImageView) praiseLayout.findViewById(R.id.iv_praise);
        TextView tvLike = (TextView) praiseLayout.findViewById(R.id.tv_praise);
        Note note = notes.get(selectedPosition);
        // With isAdd the note becomes liked and its count goes up by one; otherwise it becomes
        // unliked and the count only drops while above zero, so it never goes negative (0 stays 0,
        // and its text is left as it was).
        if (isAdd) {
            note.setIsLike(1);
            note.setLikeNum(note.getLikeNum() + 1);
            tvLike.setText(CommonUtils.formatCount(note.getLikeNum()));
            ivLike.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
        } else {
            note.setIsLike(0);
            ivLike.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
            if (note.getLikeNum() > 0) {
                note.setLikeNum(note.getLikeNum() - 1);
                tvLike.setText(CommonUtils.formatCount(note.getLikeNum()));
            }
        }
        // Posts the updated note so listeners elsewhere can take the new like state.
        EventBus.getDefault().post(new NoteOpenOptions(note));
    }

    public void replaceOrRemoveNote(Note oldNote, boolean shouldRemove) {
        // From here on notes is the adapter's own list, so the identity checks in onNoteDeleted
        // and appendNotes edit just one list.
        notes = (ArrayList<Note>) adapter.getData();
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Notes are matched by noteId and only the first match is changed, after which the
            // loop stops.
            if (notes.get(i).getNoteId().equals(oldNote.getNoteId())) {
                if (shouldRemove) {
                    adapter.remove(i);
                } else {
                    notes.set(i, oldNote);
                    // Replaces the row with the passed note object itself, so the caller's
                    // instance becomes the one shown.
                    adapter.setData(i, oldNote);
                }
                break;
            }
        }
        // Runs even when no note matched, so the whole list redraws either way.
        adapter.notifyDataSetChanged();
    }
}
