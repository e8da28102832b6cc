/*
 * Drives a vertical, page-snapping list of video notes, one note per page, with an overlay bar
 * that shows the author, time, like count and comment count of the note settled at the top.
 * setupNote supplies the first note, and setNoteList and appendNotes fill the rest. When a scroll
 * comes to rest, bindNote copies the first visible item into the field note, which the click
 * handlers, the share builder and the counter updates all read. Likes, follows, comments, reports
 * and deletes are not performed here; they are posted as EventBus events that carry this view, and
 * the results come back through onFollowClick, updateCommentCount and updatePraiseState.
 */
package com.quatelio.suona.view;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.VideoListlAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.useraccount.BindPhoneFirstActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;
import com.quatelio.suona.presenter.fragment.FragmentCollectNote;
import com.quatelio.suona.presenter.fragment.VideoCommentDetailFragmenrt;
import com.quatelio.suona.view.weidget.KeyboardLayout;
import com.quatelio.suona.view.weidget.MyGSYVideoPlayer;
import com.quatelio.suona.view.weidget.SmartToolbar;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.bravofen.encryption.RSAHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.BaseToolbarView;
import unnamed.CountedRef;
import unnamed.AlbumLabel;
import unnamed.AppConfig;
import unnamed.AttentionEvent;
import unnamed.ChooseItem;
import unnamed.ClickUtils;
import unnamed.CommonUtils;
import io.reactivex.Observable;
import unnamed.DialogUtils;
import unnamed.DensityUtil;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.KeyboardUtil;
import unnamed.LikeEvent;
import unnamed.LogUtil;
import unnamed.NoteOpenOptions;
import unnamed.OnRefreshLoadMoreListener;
import unnamed.PageType;
import unnamed.RefreshHeader;
import unnamed.RefreshLayout;
import unnamed.SendCommentEvent;
import unnamed.ShareInfo;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.TimeFormatter;
import unnamed.UserSession;
import unnamed.VideoAutoPlayManager;

public class VideoDetailView extends BaseToolbarView {
    /**
     * Created in setupRecyclerView. findFirstVisibleItemPosition picks the note to bind after a
     * scroll, and getChildAt(0) locates the current player view.
     */
    LinearLayoutManager layoutManager;
    /**
     * Stays null until setupScrollAndRefresh runs on the first setNoteList call. The scroll
     * listener and scheduleRefresh dereference it, so they rely on that call having happened.
     */
    public VideoAutoPlayManager videoAutoPlayHelper;
    /**
     * Read only in onScrolled, where true stops scroll positions from reaching the auto-play
     * manager. Its package-private access lets other code set it.
     */
    boolean scrollPaused = false;
    /**
     * Set once by setupScrollAndRefresh, so the player manager and the scroll and refresh
     * listeners are installed only once, however often setNoteList runs.
     */
    boolean initialized = false;
    /**
     * Sent as the parent id with every comment posted from onSendClick. Nothing in this class
     * changes it.
     */
    private String parentId = "0";
    /**
     * Adapter position of the last item child that was clicked. It stays -1 until a click, and
     * updateCommentCount skips its item refresh while it is -1.
     */
    private int selectedPosition = -1;
    /**
     * The comment dialog opened by showNetError. It is replaced on each call.
     */
    private VideoCommentDetailFragmenrt commentFragment;
    private VideoListlAdapter adapter;
    @BindView(R.id.lay_bottom)
    View layButtom;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.lay_bar_info)
    ViewGroup layBarInfo;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.bt_send)
    Button btSend;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.tv_say)
    EditText tvSay;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_praise)
    TextView tvPraise;
    @BindView(R.id.iv_islike)
    ImageView ivIslike;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.lay_comment)
    LinearLayout layComment;
    @BindView(R.id.lay_praise)
    LinearLayout layPraise;
    @BindView(R.id.lay_right_content)
    ViewGroup layRightContent;
    @BindView(R.id.iv_scroll_video)
    RecyclerView rvScrollVideo;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.lay_keyboard)
    KeyboardLayout layKeyboard;
    @BindView(R.id.lay_comment_bar)
    LinearLayout layCommentBar;
    @BindView(R.id.my_tool_bar)
    SmartToolbar toolbar;
    @BindView(R.id.title_right)
    TextView titleRight;
    MyGSYVideoPlayer videoPlayer;
    /**
     * Taken from the first note in setupNote and passed to both the start and end video-detail
     * tracking calls.
     */
    String entryPage = "";
    /**
     * Note ids seen in this session. setupAttachListener creates the list and seeds it with the
     * current note id. The attach listeners add tags only while a user is logged in. Callers read
     * the live list through getAttachedTags and clear it through clearAttachedTags.
     */
    private ArrayList<String> attachedTags;
    /**
     * The note bound to the overlay. Share, report, comment and counter code all act on this note,
     * not on the adapter item under the finger.
     */
    private Note note;

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void initView(@NonNull LayoutInflater layoutInflater, FragmentArgs fragmentArgs) {
        // The super call runs first, so the @BindView fields are available to the setup steps that
        // follow.
        super.initView(layoutInflater, fragmentArgs);
        setStatusBarToolbar(toolbar);
        setStatusBarOverlay(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        // Must run before the item-child listener is set, because the adapter is created here.
        setupRecyclerView();

        refreshLayout.setEnableAutoLoadMore(false);
        // The single emission only acts as a trigger. delay moves it onto RxJava's computation
        // scheduler before the keyboard listener is attached. The Disposable joins subscriptions
        // so it is released along with the others.
        Disposable disposable = Observable.create(emitter -> emitOnce(emitter))
                .delay(100, TimeUnit.MICROSECONDS)
                .subscribe(o -> setupKeyboardListener(o), throwable -> logError(throwable));
        subscriptions.add(disposable);
        ClickUtils.bindClick(this, layComment);
        // A tap on tv_content opens the comment dialog, and a tap on tv_label opens the topic page
        // of the note at that position.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onChildClick(adapter, view, position));
        ClickUtils.setOnClick(btSend, this::onSendClick);
        ClickUtils.setOnClick(layButtom, VideoDetailView::onBottomClick);
        ClickUtils.setOnClick(titleRight, VideoDetailView::onTitleClick);
        // The toolbar's title_right view gets onBackClicked, which by its code opens the
        // collect/report or collect/delete menu.
        toolbar.findViewById(R.id.title_right).setOnClickListener(this::onBackClicked);
        // The share icon gets onReloadClicked, which builds the ShareInfo and shows the share
        // dialog.
        ClickUtils.setOnClick(ivShare, this::onReloadClicked);
        // Runs after every edit of the comment input and recolors the send button.
        RxTextView.afterTextChangeEvents(etContent).subscribe(event -> onCommentTextChanged(event));
    }

    /**
     * Emits one empty string and never completes. Only the onNext matters.
     */
    private static void emitOnce(ObservableEmitter emitter) {
        emitter.onNext("");
    }

    /**
     * The argument is the trigger value and is ignored.
     */
    private void setupKeyboardListener(Object o) {
        layKeyboard.setKeyboardListener((shown, height) -> onKeyboardChanged(shown, height));
    }

    /**
     * Shows the comment bar and focuses the input when the keyboard appears, and hides the bar
     * when it goes. The null checks make this a no-op once the bound views are gone.
     */
    private void onKeyboardChanged(boolean shown, int height) {
        if (null != layCommentBar && null != etContent) {
            if (shown) {
                etContent.requestFocus();
                layCommentBar.setVisibility(View.VISIBLE);
            } else {
                layCommentBar.setVisibility(View.GONE);
            }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * The position is stored before the switch so that a later updateCommentCount can refresh this
     * item.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        this.selectedPosition = position;
        switch (view.getId()) {
            case R.id.tv_content:
                // The true argument is passed to the comment dialog as its forComment flag.
                showNetError(true);
                break;
            case R.id.tv_label:
                // Uses the topic of the tapped item's note, which may differ from the bound note.
                TopicDetailActivity.launch(((Note) adapter.getData().get(position)).getTopicId(), "笔记详情");
                break;
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        getActivity2().onBackPressed();
        KeyboardUtil.hideKeyboard(etContent);
    }

    //发送评论
    @SensorsDataInstrumented
    private void onSendClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginRegisterActivity.start(PageType.RELEASE);
            EventTracker.getInstance().trackStartLogIn("视频详情");
        } else if (!UserSession.getInstance().isBindPhone()) {
            BindPhoneFirstActivity.start(PageType.RELEASE);
        } else {
            if (CommonUtils.isEmpty(etContent.getText().toString())) {
                return;
            }
            // The text is read here, before setText("") below clears it.
            EventBus.getDefault().post(new SendCommentEvent(this, etContent.getText().toString(), note.getNoteId(), parentId));
            btSend.postDelayed(() -> hideKeyboard(), 100);  //发送完毕后隐藏虚拟键盘
            etContent.setText("");
            // The first tracking argument is the note text's length as a string, or "0" when the
            // text is empty.
            EventTracker.getInstance().trackCommentNote(!CommonUtils.isEmpty(note.getNote()) ? note.getNote().length() + "" : "0",
                    note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getFlyCode(), note.getUserName());
        }
    }

    private void hideKeyboard() {
        KeyboardUtil.hideKeyboard(etContent);
    }

    //打开底部举报编辑弹出框View
    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (!UserSession.getInstance().isLoggedIn()) {
            DialogUtils.showCollectReportCancelMenu(getActivity2(), (chooseItem, which) -> onLoginRequired(chooseItem, which));
        } else if (!note.getUserId().equals(UserSession.getInstance().getUserId())) {
            DialogUtils.showCollectReportCancelMenu(getActivity2(), (chooseItem, which) -> onReportMenuResult(chooseItem, which));
        } else {
            DialogUtils.showCollectDeleteCancelMenu(getActivity2(), (chooseItem, which) -> onOwnerMenuResult(chooseItem, which));
        }
    }

    /**
     * Ignores which item was chosen; any selection sends the user to login.
     */
    private static void onLoginRequired(ChooseItem chooseItem, int which) {
        LoginRegisterActivity.start(PageType.RELEASE);
        EventTracker.getInstance().trackStartLogIn("视频详情");
    }

    /**
     * Item 1 opens the collect dialog and tracks a collect only when isCollect is not 1. Item 2
     * posts a CountedRef with the note's fnType. Any other value does nothing.
     */
    private void onReportMenuResult(ChooseItem chooseItem, int which) {
        if (which == 1) {
            showCollectDialog();
            if (note.getIsCollect() != 1) {
                EventTracker.getInstance().trackCollectNote("视频详情页", note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getFlyCode(), note.getUserName());
            }
        } else if (which == 2) {
            EventBus.getDefault().post(new CountedRef(this, note.getFnType()));
        }
    }

    /**
     * Item 1 behaves as in onReportMenuResult. Item 2 asks for confirmation, and only a confirmed
     * choice reaches deleteNote.
     */
    private void onOwnerMenuResult(ChooseItem chooseItem, int which) {
        if (which == 1) {
            showCollectDialog();
            if (note.getIsCollect() != 1) {
                EventTracker.getInstance().trackCollectNote("视频详情页", note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getFlyCode(), note.getUserName());
            }
        } else if (which == 2) {
            DialogUtils.showConfirmDialogWithTitle(getActivity2(), "删除后将无法找回，确认要删除？", "", () -> deleteNote(), "确认删除");
        }
    }

    private void deleteNote() {
        // Only posts an AlbumLabel with the note id. Removing the note is left to whoever handles
        // that event.
        EventBus.getDefault().post(new AlbumLabel(this, note.getNoteId()));
    }

    //分享
    @SensorsDataInstrumented
    private void onReloadClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        ShareInfo shareInfo = new ShareInfo();
        // This title is overwritten in both branches below, so the final title always comes from
        // the movie or non-movie branch.
        shareInfo.title = getStringById(R.string.share_one_piece) + note.getUserName() + getStringById(R.string.share_weixin);
        // Uses the full address of the first attached image, or "" when the note has no images.
        // weiboImageUrl below repeats the same rule.
        shareInfo.imageUrl = (note.getNoteUrls() == null || note.getNoteUrls().size() == 0) ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());
        shareInfo.noteId = note.getNoteId();
        shareInfo.noteType = note.getFnType() + "";
        Map map = new HashMap();
        map.put("noteId", note.getNoteId());
        map.put("type", "2");
        map.put("index", "1");
        if (AppConfig.encryptEnabled) {
            shareInfo.url = AppConfig.h5BaseUrl + "#/note?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(map));
        } else {
            shareInfo.url = AppConfig.h5BaseUrl + "#/note?noteId=" + note.getNoteId() + "&type=2&index=1";
        }

        // The movie branch applies only when a movie exists and its id is non-empty. Its title and
        // text include the movie title, and the note text is appended in brackets when present.
        if (note.getMovie() != null && !CommonUtils.isEmpty(note.getMovie().getId())) {
            shareInfo.title = note.getUserName() + " | " + "发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
            String content = "「" + note.getUserName() + "」" + "在光影发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
            if (!CommonUtils.isEmpty(note.getNote())) {
                content += "「" + note.getNote() + " " + "」";
            }
            // The escaped emoji always sits just before the url in this branch.
            shareInfo.weiboText = content + "\uD83D\uDC49" + shareInfo.url + getStringById(R.string.share_weibo_tail);
        } else {
            shareInfo.title = note.getUserName() + " | " + "发布了对这一幕的想法，快来看看";
            String content = "「" + note.getUserName() + "」" + "在光影发布了对这一幕的想法";
            if (!CommonUtils.isEmpty(note.getNote())) {
                // In the non-movie branch, the escaped emoji moves in front of the note text when
                // there is text, and stays in front of the url when there is none, so it appears
                // exactly once either way.
                content += "\uD83D\uDC49" + "「" + note.getNote() + " " + "」";
                shareInfo.weiboText = content + shareInfo.url + getStringById(R.string.share_weibo_tail);
            } else {
                shareInfo.weiboText = content + "\uD83D\uDC49" + shareInfo.url + getStringById(R.string.share_weibo_tail);
            }
        }
        shareInfo.weiboImageUrl = (note.getNoteUrls() == null || note.getNoteUrls().size() == 0) ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());
        // The callback receives a success flag and the share type string, and hands both to
        // tracking.
        DialogUtils.showShareDialog(getActivity2(), shareInfo, false, false, null,
                (b, d) -> {
                    trackVideoEvent(b, d);
                });
    }

    /**
     * Records the share result together with the bound note's details and its time.
     */
    private void trackVideoEvent(boolean result, String shareType) {
        EventTracker.getInstance().trackShareNote("视频详情页", shareType, result, note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getTime(),
                note.getFlyCode(), note.getUserName());
    }

    //监听评论输入框的变化
    private void onCommentTextChanged(TextViewAfterTextChangeEvent event) {
        if (CommonUtils.isEmpty(etContent.getText().toString())) {
            btSend.setTextColor(getColorById(R.color.grey));
        } else {
            btSend.setTextColor(getColorById(R.color.black));
        }
    }

    private void showCollectDialog() {
        // Passes the note id, the logged-in user's id and fnType as a string, plus the note
        // itself, to the collect dialog.
        FragmentCollectNote.newInstance(note.getNoteId(), UserSession.getInstance().getUserId(), note.getFnType() + "", note).showDialog(getActivity2().getSupportFragmentManager());
    }

    /**
     * Creates a fresh tag list on each call and seeds it with the current note id. It also
     * registers a second attach listener alongside the one from setupRecyclerView.
     */
    private void setupAttachListener() {
        attachedTags = new ArrayList<>();
        if (null != note && attachedTags.size() == 0) {
            attachedTags.add(note.getNoteId());
        }
        rvScrollVideo.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                //记录进入视频播放页的视频标签
                String tag = (String) view.getTag();
                // A child's tag is recorded only for a logged-in user, only when the tag is
                // non-null, and only when containsTag reports it absent.
                if (UserSession.getInstance().isLoggedIn() && tag != null && !containsTag(tag)) {
                    attachedTags.add(tag);
                    LogUtil.logWarn("add" + tag);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Returns true when the list is null or empty, so callers add nothing in that case. Otherwise
     * it does a linear equals search.
     */
    private boolean containsTag(String tag) {
        if (attachedTags == null || attachedTags.size() == 0) {
            return true;
        }
        for (Object o : attachedTags) {
            if (o.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of adapter item 0 as a String, or "" when the adapter is empty.
     */
    public String getFirstNoteId() {
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            return ((Note) adapter.getData().get(0)).getNoteId() + "";
        }
        return "";
    }

    /**
     * Returns the live list itself, so changes made by the caller affect the tracking list.
     */
    public ArrayList<String> getAttachedTags() {
        return attachedTags;
    }

    public void clearAttachedTags() {
        attachedTags.clear();
    }

    public Note getCurrentNote() {
        return note;
    }

    //延迟播放当前可见的视频
    public void scheduleRefresh() {
        // With no laid-out child there is nothing to play, so no timer is scheduled.
        if (layoutManager.getChildAt(0) == null) {
            return;
        }
        // Asks the manager to play the visible video 300 ms after the call. The disposable is kept
        // in subscriptions.
        subscriptions.add(Observable.create(emitter -> emitOnceDelayed(emitter))
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribe(o -> autoPlayVisible(o), throwable -> logScheduleError(throwable)));
    }

    private static void emitOnceDelayed(ObservableEmitter emitter) {
        emitter.onNext("");
    }

    private void autoPlayVisible(Object o) {
        videoAutoPlayHelper.playVisibleVideo(rvScrollVideo, true);
    }

    private static void logScheduleError(Throwable throwable) {
        LogUtil.logWarn(throwable.getMessage());
    }

    /**
     * A vertical LinearLayoutManager with a PagerSnapHelper settles on one item per fling, so the
     * first visible position is the page the user sees.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity2(), LinearLayoutManager.VERTICAL, false);
        rvScrollVideo.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvScrollVideo);
        adapter = new VideoListlAdapter(getActivity2());
        adapter.bindToRecyclerView(rvScrollVideo);

        rvScrollVideo.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                //记录进入视频播放页的视频标签
                String tag = (String) view.getTag();
                // This listener reads attachedTags without a null check, so it expects setupNote
                // to have created the list before any child attaches.
                if (UserSession.getInstance().isLoggedIn() && null != tag && !attachedTags.contains(tag)) {
                    attachedTags.add(tag);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                //释放播放器
                GSYVideoPlayer player = view.findViewById(R.id.video_item_player);
                player.release();
            }
        });
    }

    /**
     * With a null list, the adapter is replaced by the single currentNote. Otherwise every item
     * except currentNote (compared by reference) is removed and notes is appended. Example: the
     * adapter holds [cur, a, b], so oldSize is 3, and notes has 5 items. Positions 1–2 are
     * reported as removed and 1–5 as inserted, while row 0 and its player are never rebound. The
     * ranges assume the kept note is at position 0.
     */
    public void setNoteList(ArrayList<Note> notes, Note currentNote) {
        // Runs on every call, but only the first call does any work because of the initialized
        // guard.
        setupScrollAndRefresh();
        if (notes == null) {
            notes = new ArrayList<>();
            notes.add(0, currentNote);
            adapter.replaceData(notes);
        } else {
            int oldSize = adapter.getData().size();
            for (Iterator<Note> iterator = adapter.getData().iterator(); iterator.hasNext(); ) {
                if (iterator.next() != currentNote) {
                    iterator.remove();//remove 拿掉一个数据
                }
            }
            adapter.getData().addAll(notes);
            //之前拿掉了其他数据，重新插入时报告1到n下标的移除与插入，第0行的播放器不受影响
            adapter.notifyItemRangeRemoved(1, oldSize - 1);
            adapter.notifyItemRangeInserted(1, notes.size());
        }
        // A null list was replaced above, so only an empty list returns here, and then the follow
        // icon gets no click handler.
        if (notes == null || notes.size() == 0) {
            return;
        }
        // The follow click acts on the currentNote passed in here, not on whatever note bindNote
        // binds later.
        ClickUtils.setOnClick(ivLogo, v -> onAttentionClick(currentNote, v));
    }

    /**
     * Attention types 0 and 2 require a login and then post an AttentionEvent with code 1. Type 1
     * posts code 3 without a login check. Other types do nothing.
     */
    private void onAttentionClick(Note currentNote, View v) {
        switch (currentNote.getAttentionType()) {
            case 0: //未关注
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginRegisterActivity.start(PageType.RELEASE);
                    EventTracker.getInstance().trackStartLogIn("视频详情");
                } else {
                    EventBus.getDefault().post(new AttentionEvent(this, currentNote.getUserId(), 1));
                }
                break;
            case 1: //已关注
                EventBus.getDefault().post(new AttentionEvent(this, currentNote.getUserId(), 3));
                break;
            case 2: //互相关注
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginRegisterActivity.start(PageType.RELEASE);
                    EventTracker.getInstance().trackStartLogIn("视频详情");
                } else {
                    EventBus.getDefault().post(new AttentionEvent(this, currentNote.getUserId(), 1));
                }
                break;
            default:
                break;
        }
    }

    public void appendNotes(ArrayList<Note> list) {
        // A null list is ignored. Otherwise the notes are added at the end of the adapter.
        if (list == null) return;
        adapter.addData(list);
    }

    private void setupScrollAndRefresh() {
        // Runs only once, guarded by initialized.
        if (initialized) return; //setNoteList may have executed once
        initialized = true;
        // The auto-play window spans 180 dp on either side of the screen's middle. Example: a 1920
        // px screen at density 3 gives 540 px, so top = 960 − 540 = 420 and bottom = 960 + 540 =
        // 1500.
        int playTop = DensityUtil.getScreenHeight(getActivity2()) / 2 - CommonUtil.dip2px(getActivity2(), 180);
        int playBottom = DensityUtil.getScreenHeight(getActivity2()) / 2 + CommonUtil.dip2px(getActivity2(), 180);
        videoAutoPlayHelper = new VideoAutoPlayManager(getActivity2(), R.id.video_item_player, playTop, playBottom);
        rvScrollVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The scroll state reaches the auto-play manager only while the list is shown.
                if (null != recyclerView && recyclerView.isShown()) {
                    videoAutoPlayHelper.onScrollStateChanged(recyclerView, newState);
                }
                if (layBarInfo == null) {
                    return;
                }
                layBarInfo.setVisibility(View.GONE);
                // Once idle, the end event is tracked for the outgoing note before bindNote
                // replaces it with the first visible item. bindNote skips a note whose id is
                // already bound.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {  //静止
                    EventTracker.getInstance().trackEndVideoDetail(entryPage, note.getNoteId(), note.getNote(), note.getTopicTitle(), note.getFlyCode(), note.getUserName());
                    bindNote((Note) adapter.getData().get(layoutManager.findFirstVisibleItemPosition()));
                    layBarInfo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                layBarInfo.setVisibility(View.GONE);
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!scrollPaused) {
                    // Passes the difference between the last and first visible positions, with 0
                    // raised to 1. Example: first 3 and last 3 gives 1, and first 3 and last 4
                    // also gives 1.
                    int visibleCount = lastVisibleItem - firstVisibleItem == 0 ? 1 : lastVisibleItem - firstVisibleItem;
                    videoAutoPlayHelper.onScrolled(recyclerView, firstVisibleItem, lastVisibleItem, visibleCount);
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (null != layBarInfo) {
                    layBarInfo.setVisibility(View.GONE);
                }
                // Loads nothing. The header closes after a 3000 ms delay, and load-more closes
                // after 2000 ms.
                refreshLayout.finishRefresh(3000);

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (null != layBarInfo) {
                    layBarInfo.setVisibility(View.GONE);
                }
                refreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                if (null != layBarInfo) {
                    layBarInfo.setVisibility(View.GONE);
                }
            }
        });

        // Starts playback of the visible video 100 ms after setup, once the first items have had
        // time to lay out.
        if (null != rvScrollVideo) {
            subscriptions.add(Observable.create(emitter -> emitOnceShort(emitter))
                    .delay(100, TimeUnit.MILLISECONDS)
                    .subscribe(o -> refreshPlayback(o), throwable -> logPlaybackError(throwable)));
        }
    }

    private static void emitOnceShort(ObservableEmitter emitter) {
        emitter.onNext("");
    }

    private void refreshPlayback(Object o) {
        videoAutoPlayHelper.playVisibleVideo(rvScrollVideo, true);
    }

    private static void logPlaybackError(Throwable throwable) {
        LogUtil.logWarn(throwable.getMessage());
    }

    /**
     * Hides both overlays, makes the toolbar transparent and shrinks the top child's player to 231
     * dp, which makes room for the comment dialog.
     */
    private void collapseVideoPlayer() {
        layBarInfo.setVisibility(View.GONE);
        layRightContent.setVisibility(View.GONE);
        toolbar.setBackground(getDrawableById(R.color.transpant));
        if (this.findCurrentPlayer()) {
            videoPlayer.getLayoutParams().height = DensityUtil.dp2px(getActivity2(), 231);
            ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
            params.height = DensityUtil.dp2px(getActivity2(), 231);
            videoPlayer.setLayoutParams(params);
        }
    }

    /**
     * Has a side effect: it stores the player of child 0 in videoPlayer. It returns true whenever
     * a child exists, even if that child has no video_item_player view.
     */
    private boolean findCurrentPlayer() {
        if (layoutManager.getChildAt(0) == null) {
            return false;
        }
        videoPlayer = layoutManager.getChildAt(0).findViewById(R.id.video_item_player);
        return true;
    }

    //展开
    private void expandVideoPlayer() {
        if (layBarInfo == null) {
            return;
        }
        layBarInfo.setVisibility(View.VISIBLE);
        layRightContent.setVisibility(View.VISIBLE);
        videoPlayer.setShowProgressBar(true);
        if (videoPlayer == null) {
            return;
        }
        ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoPlayer.setLayoutParams(params);
        videoPlayer.getProgressBar().setVisibility(View.VISIBLE);
        videoPlayer.setCurrentPlayPosition(0);

        refreshStatusBarNoToolbar();
    }

    //收起视频并弹出评论列表
    public void showNetError(boolean forComment) {
        collapseVideoPlayer();
        if (this.findCurrentPlayer()) {
            videoPlayer.getProgressBar().setVisibility(View.GONE);  //隐藏进度条
            videoPlayer.setCurrentPlayPosition(1);
        }

        // A new dialog fragment is created on every call, and the field keeps only the latest one.
        commentFragment = VideoCommentDetailFragmenrt.newInstance(this.note, forComment);
        commentFragment.showDialog(getActivity2().getSupportFragmentManager());
        commentFragment.setOnCancelListener(dialog -> onCommentDialogDismissed(dialog));
    }

    private void onCommentDialogDismissed(DialogInterface dialog) {
        this.expandVideoPlayer();
    }

    /**
     * Returns early when the views are not bound or when a note with the same id is already shown.
     * Otherwise it tracks a start event, replaces note, refreshes the overlay and rebinds the head
     * and praise clicks to this note.
     */
    private void bindNote(Note note) {
        if (tvName == null) {
            return;
        }
        if (this.note != null) {
            if (this.note.getNoteId().equals(note.getNoteId())) {
                return;
            }
        }
        EventTracker.getInstance().trackStartVideoDetail(entryPage, note.getNoteId(), note.getNote(), note.getTopicTitle(), note.getFlyCode(), note.getUserName());
        this.note = note;
        ImageLoader.getInstance().loadRoundImage(getActivity2(), note.getPortrait(), ivHead, 5, R.color.white);
        tvName.setText(CommonUtils.isEmpty(note.getUserName()) ? getStringById(R.string.user_default) : note.getUserName());
        // releaseTime must be a numeric string, because Long.parseLong throws
        // NumberFormatException otherwise.
        tvTime.setText(TimeFormatter.formatRelative(getActivity2(), Long.parseLong(note.getReleaseTime())));
        tvPraise.setText(CommonUtils.formatCount(note.getLikeNum()));
        tvComment.setText(CommonUtils.formatCount(note.getCommentNum()));
        if (note.getIsLike() == 1) {
            ivIslike.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
        } else {
            ivIslike.setImageDrawable(getDrawableById(R.mipmap.pic_praise_white));
        }
        updateFollowIcon();

        ClickUtils.setOnClick(ivHead, v -> openUserCenter(note, v));
        //点赞请求操作等
        ClickUtils.setOnClick(layPraise, v -> onPraiseClick(note, v));

        // Player setup is posted to the list view so it runs on a later message of its thread,
        // after the current work finishes.
        rvScrollVideo.post(() -> setupPlayer(note));
    }

    private static void openUserCenter(Note note, View view) {
        OtherCenterActivity.open(note.getUserId());
    }

    /**
     * Posts a LikeEvent with the current isLike value so the handler can toggle it. An upvote is
     * tracked only when the note was not already liked.
     */
    private void onPraiseClick(Note note, View v) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginRegisterActivity.start(PageType.RELEASE);
            EventTracker.getInstance().trackStartLogIn("视频详情页");
        } else {
            EventBus.getDefault().post(new LikeEvent(this, note.getNoteId(), note.getFnType(), note.getIsLike()));
            if (note.getIsLike() != 1) {
                EventTracker.getInstance().trackUpvoteNote("视频详情页", note.getNoteId(), note.getNote(), note.getTopicTitle(), note.getFlyCode(), note.getUserName());
            }
        }
    }

    /**
     * Wires the current player's back handling and double-tap like to the note bound at the time
     * of the call.
     */
    private void setupPlayer(Note note) {
        if (this.findCurrentPlayer()) {
            videoPlayer.setShowProgressBar(true);
            videoPlayer.setLisener(() -> handleBackPressed());
            videoPlayer.setDoubleClickListener(() -> onDoubleClickLike(note));
        }
    }

    /**
     * Hides the keyboard and returns whether the keyboard layout still reports the keyboard as
     * active.
     */
    private boolean handleBackPressed() {
        KeyboardUtil.hideKeyboard(videoPlayer);
        return layKeyboard.isKeyboardActive();
    }

    /**
     * A double tap only ever likes: when isLike is already 1 it returns and nothing is posted.
     */
    private void onDoubleClickLike(Note note) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginRegisterActivity.start(PageType.RELEASE);
            EventTracker.getInstance().trackStartLogIn("视频详情页");
        } else {
            if (note.getIsLike() == 1) {
                return;
            }
            EventBus.getDefault().post(new LikeEvent(this, note.getNoteId(), note.getFnType(), note.getIsLike()));

            if (note.getIsLike() != 1) {
                EventTracker.getInstance().trackUpvoteNote("视频详情页", note.getNoteId(), note.getNote(), note.getTopicTitle(), note.getFlyCode(), note.getUserName());
            }

        }
    }

    //更新关注图标
    private void updateFollowIcon() {
        // The follow icon is hidden on the logged-in user's own notes and shown otherwise.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserId().equals(note.getUserId())) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setVisibility(View.VISIBLE);
        }
        switch (note.getAttentionType()) {
            case 0: //未关注
                ivLogo.setImageDrawable(getDrawableById(R.mipmap.pic_add_follow));
                break;
            case 1: //已关注
                ivLogo.setImageDrawable(getDrawableById(R.mipmap.pic_followed));
                break;
            case 2: //互相关注
                ivLogo.setImageDrawable(getDrawableById(R.mipmap.pic_both_followed));
                break;
            // Types 3 and 4 show the same block icon. Unknown types keep whatever icon was shown
            // before.
            case 3:
                ivLogo.setImageDrawable(getDrawableById(R.mipmap.pic_block));
                break;
            case 4: // 屏蔽用户
                ivLogo.setImageDrawable(getDrawableById(R.mipmap.pic_block));
                break;
            default:
                break;
        }
    }

    @Override
    public void checkNoMore(List list) {
        if (list == null) return;
        if (list.size() == 0) {
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) getRootView().findViewById(R.id.refreshLayout);
            if (smartRefreshLayout == null) {
                return;
            }
            smartRefreshLayout.closeHeaderOrFooter();
        } else {
            try {
                if (getAdapter() == null) {
                    LogUtil.logWarn("checkNoMore failed please getRvAdapter() in mvpView first!!");
                    return;
                }
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) getRootView().findViewById(R.id.refreshLayout);
                if (smartRefreshLayout == null) {
                    return;
                }
                if (list.size() < getPageSize()) {
                    smartRefreshLayout.closeHeaderOrFooter();
                    smartRefreshLayout.setEnableLoadMore(false);
                } else {
                    getAdapter().removeFooterView(getNoMoreView());
                    smartRefreshLayout.setEnableLoadMore(true);
                    smartRefreshLayout.closeHeaderOrFooter();
                }
            } catch (Exception e) {
            }
        }
    }

    //刷新Note的关注改变
    public void onFollowClick() {
        switch (note.getAttentionType()) {
            case 0: //未关注
                note.setAttentionType(1);
                showMessage("关注成功  (⸝⸝⍢⸝⸝) ෆ");
                break;
            case 1: //取消关注
                note.setAttentionType(0);
                showMessage("取消成功  (⸝⸝⍢⸝⸝) ෆ");
                break;
            case 2: //取消关注
                note.setAttentionType(0);
                showMessage("取消成功  (⸝⸝⍢⸝⸝) ෆ");
                break;
            default:
                break;
        }
        updateFollowIcon();
    }

    /**
     * entryPage is set before bindNote because bindNote's start tracking reads it.
     * setupAttachListener runs last, so it seeds the tag list with the note just bound.
     */
    public void setupNote(Note note) {
        if (note == null) return;
        entryPage = note.getEntryPage();
        bindNote(note);
        adapter.addData(note);
        setupAttachListener();
    }

    /**
     * Decrements are floored at zero, so 0 stays 0 and the label is left as it was. An increment
     * always updates the label. After a child click, the clicked item is refreshed with a payload
     * and the first visible note is rebound.
     */
    public void updateCommentCount(boolean isDelete) {
        if (isDelete) { //是否删除评论
            if (note.getCommentNum() > 0) {
                note.setCommentNum(note.getCommentNum() - 1);
                tvComment.setText(CommonUtils.formatCount(note.getCommentNum()));
            }
        } else {
            note.setCommentNum(note.getCommentNum() + 1);
            tvComment.setText(CommonUtils.formatCount(note.getCommentNum()));
        }
        if (selectedPosition == -1) {
            return;
        }
        adapter.notifyItemChanged(selectedPosition, "");
        bindNote((Note) adapter.getData().get(layoutManager.findFirstVisibleItemPosition()));
    }

    //更新点赞状态并通知
    public void updatePraiseState(boolean isLike) {
        ImageView ivIsLike = layPraise.findViewById(R.id.iv_islike);
        if (isLike) {
            note.setIsLike(1);
            note.setLikeNum(note.getLikeNum() + 1);
            tvPraise.setText(CommonUtils.formatCount(note.getLikeNum()));
            ivIsLike.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
        } else {
            note.setIsLike(0);
            ivIsLike.setImageDrawable(getDrawableById(R.mipmap.pic_praise_white));
            if (note.getLikeNum() > 0) {
                note.setLikeNum(note.getLikeNum() - 1);
                tvPraise.setText(CommonUtils.formatCount(note.getLikeNum()));
            }
        }

        EventBus.getDefault().post(new NoteOpenOptions(note));
    }

    @SensorsDataInstrumented
    private static void onTitleClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private static void onBottomClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }
}
