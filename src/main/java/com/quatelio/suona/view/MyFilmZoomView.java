/*
 * Shows one film's notes as a list under a toolbar and film header, with inline videos that play
 * as the list scrolls. initView sets up the toolbar, then the list, then the player; callers then
 * fill the header with showFilmInfo and the list with setNotes and appendNotes. Taps on a row
 * either open another screen or post an EventBus event for a like, delete or report. The tapped
 * position, note and like row are kept in fields so that onNoteRemoved, showNetError and
 * updateNote can patch that row later. This relies on the notes field matching the adapter's
 * order.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.NoteAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.model.netbean.UserCenterFilm;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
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

import unnamed.AlbumLabel;
import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.ChooseItem;
import unnamed.ClickUtils;
import unnamed.CommonUtils;
import unnamed.CountedRef;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.LikeEvent;
import unnamed.NoteOpenOptions;
import unnamed.PageType;
import unnamed.ShareInfo;
import unnamed.UserSession;
import unnamed.VideoAutoPlayManager;

/**
 * 类简介：电影相关瞬时
 */

public class MyFilmZoomView extends BaseToolbarView {

    /**
     * Created in initPlayer with a band of positions; the scroll listener and startAutoPlay hand
     * it the list so it can pick which row's video to play.
     */
    public VideoAutoPlayManager videoHelper;
    @BindView(R.id.im_film_cover_small)
    ImageView imFilmCoverSmall;
    @BindView(R.id.tv_film_title)
    TextView tvFilmTitle;
    @BindView(R.id.tv_film_number)
    TextView tvFilmNumber;
    @BindView(R.id.tv_all_note)
    TextView tvAllNote;
    @BindView(R.id.lay_bar_info)
    RelativeLayout layBarInfo;
    @BindView(R.id.my_tool_bar)
    Toolbar myToolBar;
    @BindView(R.id.rv_auto)
    RecyclerView rvAuto;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.pic_back)
    ImageView imBack;
    /**
     * pageFrom and pageTag are passed unchanged to the detail screens opened from row taps; if the
     * setters were never called, null is passed instead.
     */
    String pageFrom;
    String pageTag;
    boolean hasLoaded = false;
    LinearLayoutManager layoutManager;
    NoteAdapter noteAdapter;
    /**
     * Holds the same rows as the adapter, at the same positions. It stays null until setNotes
     * receives a non-empty list, and showNoteMenu, showNetError, onNoteRemoved and appendNotes all
     * read or change it.
     */
    ArrayList<Note> notes;
    /**
     * Adapter position of the last child tap; showNoteMenu, onNoteRemoved and showNetError all act
     * on this row.
     */
    private int selectedPosition;
    /**
     * The like row from the last like tap, kept so showNetError can change that row's icon and
     * count without looking the row up again.
     */
    private LinearLayout praiseLayout;
    /**
     * The note chosen in showNoteMenu; the menu and delete callbacks read it once the user answers
     * the dialog.
     */
    Note currentNote;

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Order matters here: initPlayer adds its scroll listener to rvAuto and posts a play check,
     * and both need the layout manager and adapter that initRecyclerView sets.
     */
    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs arguments) {
        super.initView(inflater, arguments);
        initToolbar();
        initRecyclerView();
        initPlayer();

    }


    private void initToolbar() {
        getToolbar().setBarVisible(true);
        setStatusBarView(myToolBar);
        // The back arrow goes through onReloadClicked, which records the click for analytics and
        // then performs a normal back press.
        ClickUtils.setOnClick(imBack, v -> onReloadClicked(v));
        ClickUtils.bindClick(this, tvAllNote);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_film_zoom;
    }


    @SensorsDataInstrumented
    private void onReloadClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        getActivity2().onBackPressed();
    }


    public void showFilmInfo(UserCenterFilm movie) {
        // A null film leaves the header as it was; otherwise the cover, title and note count are
        // filled from it, with the count passed through CommonUtils.formatCount first.
        if (movie == null) return;
        ImageLoader.getInstance().loadRoundImage(getActivity2(), movie.getMr_cover_url(), imFilmCoverSmall, 4);
        tvFilmTitle.setText(movie.getMr_name());
        tvFilmNumber.setText("共" + CommonUtils.formatCount(movie.getCount()) + "条笔记");
    }

    public Note getCurrentNote() {
        return currentNote;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return noteAdapter;
    }

    /**
     * 初始化笔记列表
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity2());
        rvAuto.setLayoutManager(layoutManager);
        noteAdapter = new NoteAdapter();
        // Lets any header stay visible while the empty view is shown, instead of being hidden by
        // it.
        noteAdapter.setHeaderAndEmpty(true);
        noteAdapter.bindToRecyclerView(rvAuto);
        noteAdapter.setOnItemClickListener((adapter, view, position) -> {
            onNoteItemClick(adapter, view, position);
        });
        // Setting the empty view by layout id inflates it against the bound RecyclerView, which is
        // why this comes after bindToRecyclerView. The layout appears whenever the data is empty,
        // for example after setNotes(null).
        noteAdapter.setEmptyView(R.layout.include_his_film_note_empty);
        noteAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onNoteChildClick(adapter, view, position);
        });

    }

    /**
     * A tap on the row itself opens the note's detail page, tagged with the film-notes entry page;
     * a true result from canOpenNote would cancel the open.
     */
    private void onNoteItemClick(BaseQuickAdapter adapter, View view, int position) {
        Note note = (Note) adapter.getData().get(position);
        if (canOpenNote(note))
            return;
        note.setEntryPage("影视笔记页");
        NoteDeatilPageActivity.openNoteDetail(note, "", "", pageTag, pageFrom);
    }

    /**
     * Handles taps on parts of a row. It records the position for later callbacks and tags the
     * note's entry page before branching on which child was hit, so every branch works on the same
     * note.
     */
    private void onNoteChildClick(BaseQuickAdapter adapter, View view, int position) {
        Note note = (Note) adapter.getData().get(position);
        selectedPosition = position;
        note.setEntryPage("TA的聚合页");
        switch (view.getId()) {
            case R.id.circle_image_container:
                if (canOpenNote(note))
                    return;
                NoteDeatilPageActivity.openNoteDetail(note, "", "", pageTag, pageFrom);
                break;
            case R.id.expandable_text:
                if (view.getTag(R.id.SPAN_CLICK_TAG) != null && ((long) view.getTag(R.id.SPAN_CLICK_TAG) - System.currentTimeMillis()) < 20) {
                    view.setTag(R.id.SPAN_CLICK_TAG, null);
                    return;
                }
                if (canOpenNote(note))
                    return;
                NoteDeatilPageActivity.openNoteDetail(note, "", "", pageTag, pageFrom);
                break;
            case R.id.im_play_icon:
                // The player sits in the same parent as the play icon, so it is found there rather
                // than through the adapter, and it is given the activity before it starts.
                ViewGroup parent = (ViewGroup) view.getParent();
                CustomVideoPlayer player = (CustomVideoPlayer) parent.findViewById(R.id.video_item_player);
                player.setAppCompatActivity(getActivity2());
                if (player != null)
                    player.clickStartIcon();
                break;
            case R.id.im_video:
                VideoDetailActivity.openVideoDetail(note, 9, "", pageFrom,"");
                break;
            case R.id.tv_label:
                TopicDetailActivity.launch(note.getTopicId(), "关注");
                break;
            case R.id.tv_topics_buttom:
                TopicDetailActivity.launch(note.getTopicId(), "关注");
                break;
            case R.id.iv_more:
                showNoteMenu();
                break;
            case R.id.lay_note_film:
                FilmZoomActivity.start(getActivity2(), note.getMovie().getId(), "关注", "关注笔记列表");
                break;
            case R.id.lay_praise:
                // Liking needs a logged-in user; a guest is sent to the login screen, the start of
                // login is tracked, and no event is posted.
                if (!UserSession.getInstance().isLoggedIn()) {
                    getActivity2().navigate("/activity/LoginRegisterActivity");
                    EventTracker.getInstance().trackStartLogIn("首页");
                    return;
                }
                // Saved so showNetError can later change this row's icon and count. The event
                // carries the note's current like state for its subscriber to act on.
                praiseLayout = (LinearLayout) view;
                EventBus.getDefault().post(new LikeEvent(this, note.getNoteId(), note.getFnType(), note.getIsLike()));
                break;
            case R.id.iv_share:
                ShareInfo shareInfo = new ShareInfo();
                // The share text falls back to a string resource when the note has no text. The
                // image is the full address of the note's first picture, or empty when the note
                // has none.
                shareInfo.text = CommonUtils.isEmpty(note.getNote()) ? getStringById(R.string.weixin_zan) : note.getNote();
                String shareImgUrl = note.getNoteUrls() == null || note.getNoteUrls().size() == 0 ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());
                shareInfo.imageUrl = shareImgUrl;
                shareInfo.noteId = note.getNoteId();
                shareInfo.noteType = "" + note.getFnType();
                Map<String, String> data = new HashMap<>();
                data.put("noteId", note.getNoteId());
                data.put("type", "2");
                data.put("index", "1");
                // Both branches carry noteId, type 2 and index 1. With encryption on they go as one
                // RSA-encrypted JSON data parameter, otherwise as plain query
                // parameters.
                if (AppConfig.encryptEnabled) {
                    shareInfo.url = AppConfig.h5BaseUrl + "#/note?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(data));
                } else {
                    shareInfo.url = AppConfig.h5BaseUrl + "#/note?noteId=" + note.getNoteId() + "&type=2&index=1";
                }
                // The wording depends on whether the note is tied to a film with a non-empty id.
                // For example, user A's note "nice" on film F gives the weibo text
                // 「A」在影圈发布了对《F》这一幕的想法「nice 」👉, followed by the url and the weibo tail string.
                if (note.getMovie() != null && !CommonUtils.isEmpty(note.getMovie().getId())) {
                    shareInfo.title = note.getUserName() + " | 发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
                    String title = "「" + note.getUserName() + "」在影圈发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
                    String contentFront = !CommonUtils.isEmpty(note.getNote()) ? title + "「" + note.getNote() + " 」" : title;
                    shareInfo.weiboText = contentFront + "👉" + shareInfo.url + getStringById(R.string.share_weibo_tail);
                } else {
                    shareInfo.title = note.getUserName() + " | 发布了对这一幕的想法，快来看看";
                    String title = "「" + note.getUserName() + "」在影圈发布了对这一幕的想法";
                    if (!CommonUtils.isEmpty(note.getNote())) {
                        String content = title + "👉「" + note.getNote() + " 」";
                        shareInfo.weiboText = content + shareInfo.url + getStringById(R.string.share_weibo_tail);
                    } else {
                        shareInfo.weiboText = title + "👉" + shareInfo.url + getStringById(R.string.share_weibo_tail);
                    }
                }
                // The weibo image follows the same first-picture rule as imageUrl above.
                shareInfo.weiboImageUrl = note.getNoteUrls() != null && note.getNoteUrls().size() != 0 ? FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg()) : "";
                DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null);
                break;
            case R.id.lay_comment:
                // Commenting also needs login; a logged-in user gets the detail page opened with
                // the extra "1" argument.
                if (!UserSession.getInstance().isLoggedIn()) {
                    getActivity2().navigate("/activity/LoginRegisterActivity");
                    EventTracker.getInstance().trackStartLogIn("话题页");
                    return;
                }
               NoteDeatilPageActivity.openNoteDetail(note, "", "", pageTag, pageFrom, "1");
                break;
        }
    }

    private boolean canOpenNote(Note note) {
        return false;
    }


    /**
     * Reads the tapped note from notes rather than from the adapter, so the two lists must be in
     * the same order. The menu then depends on the user: a guest gets the collect/report menu
     * where any choice leads to login, the note's author gets collect/delete, and anyone else gets
     * collect/report.
     */
    private void showNoteMenu() {
        int position = selectedPosition;
        Note note = notes.get(position);
        notes.get(position).getIsCollect();
        currentNote = notes.get(position);
        //判断是否登录
        if (!UserSession.getInstance().isLoggedIn()) {
            DialogUtils.showCollectReportMenu(getActivity2(), (item, which) -> this.onLoginRequiredResult(item, which));
        } else if (note.getUserId().equals(UserSession.getInstance().getUserId())) {
            //自己
            DialogUtils.showCollectDeleteMenu(getActivity2(), (item, which) -> this.onDeleteConfirmResult(item, which));
        } else {
            DialogUtils.showCollectReportMenu(getActivity2(), (item, which) -> {
                this.onNoteMenuResult(item, which);
            });
        }
    }

    private void onLoginRequiredResult(ChooseItem item, int which) {
        getActivity2().navigate("/activity/LoginRegisterActivity");
    }

    /**
     * Choice 1 opens the collect dialog for currentNote. Any other choice asks the user to confirm
     * the delete, and only confirming reaches confirmDeleteNote.
     */
    private void onDeleteConfirmResult(ChooseItem item, int which) {
        if (which == 1) {
            showCollectDialog(currentNote);
            currentNote.getIsCollect();
        } else {
            DialogUtils.showConfirmDialogWithTitle(getActivity2(), "删除后将无法找回，确认要删除？", "", this::confirmDeleteNote, "确认删除");
        }
    }

    private void confirmDeleteNote() {
        deleteNote(currentNote.getNoteId());
    }

    /**
     * Choice 1 collects, as above; any other choice posts a CountedRef event carrying this view
     * and the note's type.
     */
    private void onNoteMenuResult(ChooseItem item, int which) {
        if (which == 1) {
            showCollectDialog(currentNote);
            currentNote.getIsCollect();
        } else {
            EventBus.getDefault().post(new CountedRef(this, currentNote.getFnType()));
        }
    }

    /**
     * This view only posts the note id in an AlbumLabel event; the row itself is dropped in
     * onNoteRemoved.
     */
    private void deleteNote(String noteId) {
        EventBus.getDefault().post(new AlbumLabel(this, noteId));
    }

    /**
     * 删除成功后
     */
    public void onNoteRemoved() {
        // Removes the row at selectedPosition from both lists so their indexes keep matching, then
        // shows a success tip.
        notes.remove(selectedPosition);
        noteAdapter.remove(selectedPosition);
        showTip("删除成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
    }

    private void showCollectDialog(Note note) {
        // The collect dialog receives the note id, the current user's id, the note type as text,
        // and the note itself.
        FragmentCollectNote fragmentCollectNote = FragmentCollectNote.newInstance(note.getNoteId(), UserSession.getInstance().getUserId(), note.getFnType() + "", note);
        fragmentCollectNote.showDialog(getActivity2().getSupportFragmentManager());
    }

    public void setNotes(ArrayList<Note> notes) {
        // Null or empty input clears the adapter, which brings up the empty view, and leaves the
        // notes field as it was.
        if (notes == null || notes.size() == 0) {
            ArrayList<Note> noNotes = new ArrayList<>();
            noteAdapter.replaceData(noNotes);
            return;
        }
        this.notes = notes;
        noteAdapter.replaceData(this.notes);
    }

    /**
     * 追加笔记
     */
    public void appendNotes(ArrayList<Note> notes) {
        // Empty batches are ignored. Otherwise the same items go to the end of both lists so
        // positions stay aligned, which needs an earlier non-empty setNotes to have set notes.
        if (notes == null || notes.size() == 0)
            return;
        this.notes.addAll(notes);
        noteAdapter.addData(notes);
    }

    private void initPlayer() {
        // The auto-play band is half the screen width plus or minus 180dp in pixels. For example,
        // a 1080px-wide screen at density 3 gives 540 - 540 = 0 and 540 + 540 = 1080.
        int firstVisiblePosition = DensityUtil.getScreenWidth(getActivity2()) / 2 - CommonUtil.dip2px(getActivity2(), 180);
        int lastVisiblePostion = DensityUtil.getScreenWidth(getActivity2()) / 2 + CommonUtil.dip2px(getActivity2(), 180);
        //创建视频自动播放管理类
        videoHelper = new VideoAutoPlayManager(getActivity2(), R.id.video_item_player, firstVisiblePosition, lastVisiblePostion);
        rvAuto.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll states are forwarded only while the list is on screen, so a hidden page
                // does not start or stop videos.
                if (recyclerView != null && recyclerView.isShown()) {
                    videoHelper.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
        // Posted so the first play check runs after the current layout pass, once the rows exist.
        rvAuto.post(() -> startAutoPlay());
    }

    /**
     * 开始播放
     */
    private void startAutoPlay() {
        videoHelper.playVisibleVideo(rvAuto, true);
    }

    /**
     * Applies a like result to the row at selectedPosition, using praiseLayout from the last like
     * tap, so both must come from the same tap. A like sets isLike to 1 and adds one. An unlike
     * sets isLike to 0 and subtracts one only while the count is positive, so a count of 0 stays 0
     * and its text is left alone. The changed note is then posted with this page type.
     */
    public void showNetError(boolean praise) {
        ImageView imageView = praiseLayout.findViewById(R.id.iv_praise);
        TextView tvPraise = praiseLayout.findViewById(R.id.tv_praise);
        Note note = notes.get(selectedPosition);
        if (praise) {
            note.setIsLike(1);
            note.setLikeNum(note.getLikeNum() + 1);
            tvPraise.setText("" + note.getLikeNum());
            imageView.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
        } else {
            note.setIsLike(0);
            imageView.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
            if (note.getLikeNum() > 0) {
                note.setLikeNum(note.getLikeNum() - 1);
                tvPraise.setText("" + note.getLikeNum());
            }
        }
        EventBus.getDefault().post(new NoteOpenOptions(note, PageType.MY_FILM_ZOOM));
    }

    /**
     * 更新或移除列表中对应的笔记
     */
    public void updateNote(Note note, boolean isFollow) {
        // From here on, notes holds a copy of the list returned by the adapter.
        notes = new ArrayList<>(noteAdapter.getData());
        // Looks for the first row with the same note id. With isFollow set, that row is removed;
        // otherwise it is replaced by the given note. If nothing matches, nothing changes, and the
        // full refresh below redraws every row either way.
        for (int i = 0; i < noteAdapter.getData().size(); i++) {
            Note n0 = notes.get(i);
            if (n0.getNoteId().equals(note.getNoteId())) {
                if (isFollow) {
                    notes.remove(i);
                    noteAdapter.remove(i);
                } else {
                    notes.set(i, note);
                    noteAdapter.setData(i, note);
                }
                break;
            }
        }
        noteAdapter.notifyDataSetChanged();
    }

}
