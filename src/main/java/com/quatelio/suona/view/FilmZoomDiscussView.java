/*
 * Shows a film's notes in a RecyclerView with inline video auto-play and handles taps on rows and
 * row children. Taps open detail, topic or video screens, build share content or open a more-menu.
 * Likes, deletes and reports are posted on EventBus carrying this view. Results come back through
 * updatePraiseState, onDeleteSuccess and updateNote. These callbacks rely on shared state set at
 * tap time (position, praiseLayout, currentNote) and on the notes list matching the adapter's data
 * index for index.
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
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.VideoDetailActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.fragment.FragmentCollectNote;
import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.bravofen.encryption.RSAHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseToolbarView;
import unnamed.CommonUtils;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.JsonUtil;
import unnamed.ShareInfo;
import unnamed.AppConfig;
import unnamed.UserSession;
import unnamed.VideoAutoPlayManager;
import unnamed.AlbumLabel;
import unnamed.CountedRef;
import unnamed.NoteOpenOptions;
import unnamed.LikeEvent;
import unnamed.ChooseItem;

public  class FilmZoomDiscussView extends BaseToolbarView {

    @BindView(R.id.rv_auto)
    public RecyclerView rvAuto;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * While true, onScrolled passes nothing to the auto-play manager.
     */
    boolean autoPlayPaused = false;
    /**
     * Kept in the same order as the adapter data, because positions from adapter clicks are used
     * to index it.
     */
    ArrayList<Note> notes;
    NoteAdapter adapter;

    public VideoAutoPlayManager playerHelper;

    LinearLayoutManager layoutManager;
    /**
     * Row index of the most recent child tap. onMoreClick, onDeleteSuccess and updatePraiseState
     * read it later, so it must not change between the tap and the reply.
     */
    private int position;
    /**
     * Like button of the last tapped row, kept so updatePraiseState can redraw its icon and count.
     */
    private LinearLayout praiseLayout;
    Note currentNote;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setBarVisible(false);
        // The list is set up first because the scroll listener reads layoutManager and the
        // auto-play start needs the bound adapter.
        initRecyclerView();
        initScrollListener();
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public Note getCurrentNote() {
        return currentNote;
    }


    /**
     * The adapter is bound before the listeners and empty view are set. The empty view appears
     * whenever the data list has no items.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity2());
        rvAuto.setLayoutManager(layoutManager);
        adapter = new NoteAdapter();
        adapter.setHideFilm(true);
        adapter.bindToRecyclerView(rvAuto);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setEmptyView(R.layout.include_rv_disscuss_empty);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * Deleted notes only show a tip. Any other note is tagged with the FILM entry page and opens
     * in note detail.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Note note = (Note) adapter.getData().get(position);
        if (checkDeleted(note)) return;
        note.setEntryPage("FILM");
        NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Note note = (Note) adapter.getData().get(position);
        // Stored for every child tap, including the ones that do not use it, so later callbacks
        // always point at the last tapped row.
        this.position = position;
        switch (view.getId()) {
            case R.id.tv_topics_buttom:
            case R.id.tv_label: {
                TopicDetailActivity.launch(note.getTopicId(), "关注");
                break;
            }
            case R.id.circle_image_container: {
                if (checkDeleted(note)) return;
                note.setEntryPage("FILM");
                NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
                break;
            }
            // Share text falls back to a string resource when the note text is empty. The image is
            // the first note picture expanded to a full address, or "" when there are none.
            case R.id.iv_share: {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.text = CommonUtils.isEmpty(note.getNote()) ? getStringById(R.string.weixin_zan) : note.getNote();
                shareInfo.imageUrl = note.getNoteUrls() != null && note.getNoteUrls().size() != 0 ? FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg()) : "";
                shareInfo.noteId = note.getNoteId();
                shareInfo.noteType = note.getFnType() + "";

                //加密参数
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("noteId", note.getNoteId());
                paramsMap.put("type", "2");
                paramsMap.put("index", "1");
                if (AppConfig.encryptEnabled) {
                    shareInfo.url = AppConfig.h5BaseUrl + "#/note?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(paramsMap));
                } else {
                    shareInfo.url = AppConfig.h5BaseUrl + "#/note?noteId=" + note.getNoteId() + "&type=" + "2" + "&index=" + "1";
                }

                // The title and Weibo text name the film only when the note has a movie with a
                // non-empty id. In both branches, the note text is quoted only when it is
                // non-empty.
                if (note.getMovie() != null && !CommonUtils.isEmpty(note.getMovie().getId())) {
                    shareInfo.title = note.getUserName() + " | 发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
                    if (!CommonUtils.isEmpty(note.getNote()))
                        shareInfo.weiboText = "「" + note.getUserName() + "」在飞幕发布了对《" + note.getMovie().getTitle() + "》这一幕的想法「" + note.getNote() + " 」👉" + shareInfo.url + getStringById(R.string.share_weibo_tail);
                    else {
                        shareInfo.weiboText = "「" + note.getUserName() + "」在飞幕发布了对《" + note.getMovie().getTitle() + "》这一幕的想法" + "👉" + shareInfo.url + getStringById(R.string.share_weibo_tail);
                    }
                } else {
                    shareInfo.title = note.getUserName() + " | 发布了对这一幕的想法，快来看看";
                    if (!CommonUtils.isEmpty(note.getNote()))
                        shareInfo.weiboText = "「" + note.getUserName() + "」在飞幕发布了对这一幕的想法" + "👉「" + note.getNote() + " 」" + shareInfo.url + getStringById(R.string.share_weibo_tail);
                    else {
                        shareInfo.weiboText = "「" + note.getUserName() + "」在飞幕发布了对这一幕的想法" + "👉" + shareInfo.url + getStringById(R.string.share_weibo_tail);
                    }
                }
                shareInfo.weiboImageUrl = note.getNoteUrls() != null && note.getNoteUrls().size() != 0 ? FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg()) : "";

                // An empty ShareCallback array is passed, so no callback is registered.
                DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null, new DialogUtils.ShareCallback[0]);
                break;
            }
            case R.id.iv_more: {
                onMoreClick();
                break;
            }
            case R.id.im_video: {
                note.setEntryPage("FILM");
                VideoDetailActivity.openVideoDetail(note, 7, "", "", "");
                break;
            }
            case R.id.im_play_icon: {
                // The player is searched among the children of the play icon's parent, so it must
                // sit in the same row container.
                ViewGroup vp = (ViewGroup) view.getParent();
                CustomVideoPlayer player = (CustomVideoPlayer) vp.findViewById(R.id.video_item_player);
                player.setAppCompatActivity(getActivity2());
                if (player != null)
                    player.clickStartIcon();
                break;
            }

            case R.id.expandable_text: {
                // The tag holds a long time value. When the tag is set and that value minus the
                // current time is under 20, the tag is cleared and nothing opens. Otherwise the
                // tap behaves like a row tap.
                if (view.getTag(R.id.SPAN_CLICK_TAG) != null && ((long) view.getTag(R.id.SPAN_CLICK_TAG) - System.currentTimeMillis() < 20))
                    view.setTag(R.id.SPAN_CLICK_TAG, null);
                else {
                    if (checkDeleted(note)) return;
                    note.setEntryPage("FILM");
                    NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
                }
                break;
            }

            case R.id.lay_comment: {
                // Commenting requires login. Logged-out users go to the login route, tracked with
                // this page's name; logged-in users open the note detail.
                if (!UserSession.getInstance().isLoggedIn()) {

                    BasePresentActivity.navigate("/activity/LoginRegisterActivity");
                    EventTracker.getInstance().trackStartLogIn("影视聚合页");

                } else {
                    note.setEntryPage("FILM");
                    NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
                }

                break;
            }

            case R.id.lay_praise: {
                if (!UserSession.getInstance().isLoggedIn()) {
                    BasePresentActivity.navigate("/activity/LoginRegisterActivity");
                    EventTracker.getInstance().trackStartLogIn("影视聚合页");
                    break;
                }
                // Stored before posting so the reply can find this row's icon and count. The event
                // carries the current like state, not the desired one.
                this.praiseLayout = (LinearLayout) view;
                EventBus.getDefault().post(new LikeEvent(
                        this,
                        note.getNoteId(),
                        note.getFnType(),
                        note.getIsLike()
                ));
                break;
            }
        }
    }

    /**
     * Reads the note from notes at the stored position, so notes must mirror the adapter.
     * currentNote is set here for the dialog callbacks. Owners get a collect/delete menu, other
     * users get collect/report, and logged-out users are sent to login whichever option they pick.
     */
    private void onMoreClick() {
        int position = this.position;
        Note note = notes.get(position);
        notes.get(position).getIsCollect();
        currentNote = notes.get(position);
        if (UserSession.getInstance().isLoggedIn()) {
            if (note.getUserId().equals(UserSession.getInstance().getUserId()))
                DialogUtils.showCollectDeleteMenu(getActivity2(), this::onOwnerDialogClick);
            else
                DialogUtils.showCollectReportMenu(getActivity2(), this::onOtherDialogClick);
        } else {
            DialogUtils.showCollectReportMenu(getActivity2(), this::onNotLoginDialogClick);
        }
    }


    private void onNotLoginDialogClick(ChooseItem item, int which) {
        BasePresentActivity.navigate("/activity/LoginRegisterActivity");
        EventTracker.getInstance().trackStartLogIn("影视聚合页");
    }

    /**
     * Option 1 opens the collect dialog. Any other option asks for confirmation, and only then
     * requests the delete.
     */
    private void onOwnerDialogClick(ChooseItem item, int which) {
        if (which == 1) {
            showCollectDialog(currentNote);
            currentNote.getIsCollect();
        } else {
            DialogUtils.showConfirmDialogWithTitle(getActivity2(), "删除后将无法找回，确认要删除？", "", this::performDelete, "确认删除");
        }
    }

    private void performDelete() {
        requestDelete(currentNote.getNoteId());
    }


    /**
     * Option 1 opens the collect dialog. Any other option posts a CountedRef carrying this view
     * and the note's fnType.
     */
    private void onOtherDialogClick(ChooseItem item, int which) {
        if (which == 1) {
            showCollectDialog(currentNote);
            currentNote.getIsCollect();
        } else {
            EventBus.getDefault().post(new CountedRef(this,currentNote.getFnType()));
        }
    }

    private boolean checkDeleted(Note note) {
        if (note.getIsDelete()) {
            showTip("这条笔记被删掉啦 \u14eb\u00b0\u2311\u00b0 \u01c3");
            return true;
        } else return false;

    }

    /**
     * The delete request is only posted here. The row is removed later, in onDeleteSuccess, at the
     * stored position.
     */
    private void requestDelete(String noteId) {
        EventBus.getDefault().post(new AlbumLabel(this,noteId));
    }

    public void showNetError(boolean isNetError) {
        adapter.setHidePublishTime(isNetError);
    }

    /**
     * Removes the row at the position stored by the last child tap from both the adapter and
     * notes.
     */
    public void onDeleteSuccess() {
        adapter.remove(this.position);
        notes.remove(this.position);
        showTip("删除成功  (⸝⸝⍢⸝⸝) ෆ");
    }


    private void showCollectDialog(Note note) {
        FragmentCollectNote.newInstance(note.getNoteId(), UserSession.getInstance().getUserId(), note.getFnType() + "", note).showDialog(getActivity2().getSupportFragmentManager());
    }



    /**
     * Null or empty input shows an empty list but leaves notes untouched. Otherwise notes refers
     * to the given list and the adapter receives that list too.
     */
    public void setNotes(ArrayList<Note> note) {
        if (null == note || note.size() == 0) {
            ArrayList<Note> notes = new ArrayList<>();
            adapter.replaceData(notes);
        } else {
            this.notes = note;
            adapter.replaceData(notes);
        }
    }

    /**
     * Both lists are extended with the same items so their indices stay aligned. Null or empty
     * input is ignored.
     */
    public void appendNotes(ArrayList<Note> note) {
        if (null != note && note.size() != 0) {
            notes.addAll(note);
            adapter.addData(note);
        }
    }

    private void initScrollListener() {
        // The auto-play band is half the screen width plus or minus 180dp in pixels. For example,
        // a width of 1080px at density 3 turns 180dp into 540px, giving top 0 and bottom 1080.
        final int top = DensityUtil.getScreenWidth(getActivity2()) / 2 - CommonUtil.dip2px(getActivity2(), 180);
        final int bottom = DensityUtil.getScreenWidth(getActivity2()) / 2 + CommonUtil.dip2px(getActivity2(), 180);
        playerHelper = new VideoAutoPlayManager(getActivity2(), R.id.video_item_player, top, bottom);
        rvAuto.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItemPosition;
            int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Scroll-state changes reach the manager only while the list is shown.
                if (recyclerView != null && recyclerView.isShown()) {
                    playerHelper.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (!autoPlayPaused) {
                    // The visible span passed to the manager is last minus first, raised to 1 when
                    // a single row is visible. For example, first 2 and last 5 give 3; first 4 and
                    // last 4 give 1.
                    if (lastVisibleItemPosition - firstVisibleItemPosition == 0)
                        playerHelper.onScrolled(recyclerView, firstVisibleItemPosition, lastVisibleItemPosition, 1);
                    else
                        playerHelper.onScrolled(recyclerView, firstVisibleItemPosition, lastVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition);
                }
            }
        });

        // Posting delays the first auto-play until after the list has been laid out, so visible
        // rows exist.
        rvAuto.post(() -> {
            startAutoPlay();
        });

    }

    private void startAutoPlay() {
        playerHelper.playVisibleVideo(rvAuto, true);
    }

    /**
     * Liking adds one to the count and shows the active icon. Unliking shows the grey icon, and
     * the count is decremented and redrawn only when it is above zero, so it never goes negative.
     * The changed note is then posted as a NoteOpenOptions event.
     */
    public void updatePraiseState(boolean isPraise) {

        ImageView icon = (ImageView) praiseLayout.findViewById(R.id.iv_praise);
        TextView num = (TextView) praiseLayout.findViewById(R.id.tv_praise);
        Note note = notes.get(position);

        if (isPraise) {
            note.setIsLike(1);
            note.setLikeNum(note.getLikeNum()+1);
            num.setText(CommonUtils.formatCount(note.getLikeNum()));
            icon.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
        } else {
            note.setIsLike(0);
            icon.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
            if (note.getLikeNum() > 0) {
                note.setLikeNum(note.getLikeNum()-1);
                num.setText(CommonUtils.formatCount(note.getLikeNum()));
            }
        }

        EventBus.getDefault().post(new NoteOpenOptions(note));
    }

    /**
     * notes is rebuilt as a copy of the adapter data so the indices match. Only the first note
     * with the same id is removed or replaced in both lists, and the whole list is then redrawn.
     */
    public void updateNote(Note note, boolean isDelete) {
        this.notes = new ArrayList<Note>(adapter.getData());
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (notes.get(i).getNoteId().equals(note.getNoteId())) {
                if (isDelete) {
                    notes.remove(i);
                    adapter.remove(i);
                } else {
                    notes.set(i, note);
                    adapter.setData(i, note);
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_film_zoom_discuss;
    }
}
