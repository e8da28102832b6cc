/*
 * Drives a topic screen: a header image, a list header with the topic's title, description and
 * note count, and a list of notes that can start with a pinned rule note. initView builds the
 * toolbar, the list with its header, the video autoplay helper and the refresh listeners. After
 * that, bindTopic fills the header and builds the rule note, and updateNotes and appendNotes
 * supply pages of notes. Clicks on a note's child views record selectedPosition and currentNote,
 * which later callbacks such as onDeleteSuccess, showNetError and showMoreMenu read back. Likes,
 * deletes and reports are posted on EventBus, and their results come back through the public
 * methods.
 */
package com.quatelio.suona.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.NoteAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.model.netbean.RuleImgInfo;
import com.quatelio.suona.model.netbean.TopicDetail;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.VideoDetailActivity;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.SearchReleaseFilmActivity;
import com.quatelio.suona.presenter.fragment.FragmentCollectNote;
import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.quatelio.suona.view.weidget.SmartToolbar;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.bravofen.encryption.RSAHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlbumLabel;
import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.ChineseDateFormat;
import unnamed.ChooseItem;
import unnamed.ClickUtils;
import unnamed.CountedRef;
import io.reactivex.Observable;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.LikeEvent;
import unnamed.NoteOpenOptions;
import unnamed.OnRefreshLoadMoreListener;
import unnamed.PageType;
import unnamed.PermissionRequester;
import unnamed.RefreshHeader;
import unnamed.RefreshHeaderCreator;
import unnamed.RefreshLayout;
import unnamed.ShareInfo;
import unnamed.TimeFormatter;
import unnamed.UserSession;
import unnamed.VideoAutoPlayManager;
import unnamed.CommonUtils;

public class TopicDetailView extends BaseToolbarView {

    @BindView(R.id.lay_content)
    View content;


    @BindView(R.id.lay_topic)
    ViewGroup layTopic;
    @BindView(R.id.im_topic)
    ImageView imTopic;
    @BindView(R.id.lay_empty)
    RelativeLayout layEmpty;
    @BindView(R.id.bt_join)
    TextView btJoin;
    @BindView(R.id.my_toolbar)
    SmartToolbar myToolbar;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_custom_title)
    TextView tvCustomTitle;
    @BindView(R.id.rv_topics)
    RecyclerView rvTopics;

    /**
     * Set once the list scrolls past the 300px threshold and the opaque white toolbar style is
     * applied, so that style is not re-applied on every scroll event.
     */
    boolean toolbarTitleShown;
    /**
     * Set when the transparent toolbar style is applied below the threshold. Both flags start
     * false, so the first scroll event below the threshold applies the transparent style once.
     */
    boolean toolbarTransparent;
    /**
     * Stays null until bindTopic receives a non-null topic, and the share handler checks for that.
     * Several click paths read it without a check, so they assume bindTopic has already run.
     */
    TopicDetail topicDetail;

    private NoteAdapter noteAdapter;

    TextView topicTitleView;
    TextView topicDescView;
    TextView inactivityView;
    TextView noteCountView;

    private View headerFrame;
    private View headerView;
    /**
     * Data position of the last child-clicked note. onDeleteSuccess, showMoreMenu and showNetError
     * all index with it, so it must come from the same click that started their action.
     */
    private int selectedPosition;
    private LinearLayoutManager layoutManager;
    /**
     * Praise container from the last like click. showNetError updates its icon and count, so a
     * like click must have happened first.
     */
    private LinearLayout praiseLayout;
    private int headerWidth;
    /**
     * Note chosen when the more menu was opened; collect, delete and report actions all work on
     * it.
     */
    Note currentNote;
    /**
     * List this view keeps in step with the adapter's data. It can be the same object as the
     * adapter's list or a separate copy, and the identity checks below depend on which.
     */
    ArrayList<Note> notes;
    /**
     * Becomes true once a rule note has been pinned at index 0. updateNotes then keeps index 0 of
     * the old list in front of every new page.
     */
    boolean hasRuleNote;
    Note ruleNote;
    public VideoAutoPlayManager videoHelper;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        // The header creator is a static default shared by every SmartRefreshLayout. Here it gives
        // a transparent background with white text over the header image, and releaseViews
        // installs a different creator so other screens get their own colors.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new RefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.transpant);
                return new ClassicsHeader(context).setAccentColorId(R.color.white)
                        .setTimeFormat(new ChineseDateFormat("最后更新: %s"));
            }
        });
        // Allows the header to be pulled to twice its height; onHeaderMoving moves the topic image
        // along with it.
        refreshLayout.setHeaderMaxDragRate(2f);
        initToolbar();
        // initRecycler must run before anything that binds data, because it creates noteAdapter
        // and the header text views that showTopicInfo writes to.
        initRecycler();
        initVideoHelper();
        initRefresh();
        headerWidth = DensityUtil.dp2px(getActivity2(), 375);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return noteAdapter;
    }


    @Override
    public void releaseViews() {
        super.releaseViews();
        // Swaps the static default back to a primary-colored header with grey text, so refresh
        // layouts created after this screen do not inherit the transparent style.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new RefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
                return new ClassicsHeader(context).setAccentColorId(R.color.color_666666)
                        .setTimeFormat(new ChineseDateFormat("最后更新: %s"));
            }
        });
    }

    private void initToolbar() {
        myToolbar.setRightIcon(R.mipmap.icon_share);
        myToolbar.setLeftIcon(R.mipmap.pic_back_white);
        myToolbar.getLeftImage().setOnClickListener(this::onBackClicked);
        myToolbar.getRightImage().setOnClickListener(this::onReloadClicked);
        // Starts in the transparent style over the header image; onScrolled later switches between
        // this and the white style.
        setStatusBarToolbar(myToolbar);
        refreshStatusBarNoToolbar();
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        getActivity2().onBackPressed();
    }

    @SensorsDataInstrumented
    private void onReloadClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Without a bound topic there is nothing to share, so the tap is ignored.
        if (topicDetail == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.text = topicDetail.getDesc();
        shareInfo.title = getStringById(R.string.share_weixin_topic) + topicDetail.getTitle();
        shareInfo.imageUrl = topicDetail.getUrl() == null ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(topicDetail.getUrl());
        shareInfo.weiboImageUrl = topicDetail.getUrl() == null ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(topicDetail.getUrl());
        shareInfo.noteId = topicDetail.getId();
        // Type 4 marks a topic share. The same value goes into the link parameters below.
        shareInfo.noteType = "4";
        Map<String, String> map = new HashMap<>();
        map.put("topicId", topicDetail.getId());
        map.put("tId", topicDetail.getId());
        map.put("type", "4");
        map.put("status", "0");
        map.put("index", "1");
        // When encryption is on, the same key/value pairs are sent as JSON encrypted with the
        // client public key in one data parameter. Otherwise they are written out as plain query
        // parameters with identical values.
        if (AppConfig.encryptEnabled) {
            shareInfo.url = AppConfig.h5BaseUrl + "#/topic?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(map));
        } else {
            shareInfo.url = AppConfig.h5BaseUrl + "#/topic?topicId=" + topicDetail.getId() + "&tId=" + topicDetail.getId() + "&type=4&status=0&index=1";
        }
        shareInfo.weiboText = getStringById(R.string.share_weibo_topic) + topicDetail.getTitle() + "」：" + topicDetail.getDesc() + shareInfo.url + "\uD83D\uDC48  猛戳进来玩" + getStringById(R.string.share_weibo_tail);
        DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null, this::reportShare);
    }

    /**
     * Share result callback. topicDetail is non-null here, because the share dialog only opens
     * after the null check in onReloadClicked.
     */
    private void reportShare(boolean success, String type) {
        EventTracker.getInstance().trackShareTopic(type, success, topicDetail.getId(), topicDetail.getTitle());
    }

    private void initHeader() {
        // Inflated without a parent and added as the adapter's list header, so it scrolls with the
        // notes instead of staying fixed.
        headerView = getActivity2().getLayoutInflater().inflate(R.layout.rv_header_topic, null, false);
        headerFrame = headerView.findViewById(R.id.lay_frame);
        topicTitleView = headerView.findViewById(R.id.tv_topic);
        topicDescView = headerView.findViewById(R.id.tv_topic_detail);
        inactivityView = headerView.findViewById(R.id.tv_inactivity);
        noteCountView = headerView.findViewById(R.id.tv_number);
        noteAdapter.addHeaderView(headerView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        headerView.setLayoutParams(lp);
        // Tells the adapter to keep showing the header when the empty view is shown, so the topic
        // info stays visible on a topic with no notes.
        noteAdapter.setHeaderAndEmpty(true);
    }

    @SuppressLint("CheckResult")
    public void bindTopic(TopicDetail topicDetail) {
        // A null topic shows the empty layout and leaves the note list and buttons unchanged.
        if (topicDetail == null) {
            showEmptyState();
            return;
        } else {
            this.topicDetail = topicDetail;
            showTopicInfo(topicDetail);
        }
        // The topic's rule is shown as a pinned note at the top of the list
        ruleNote = new Note();
        // Empty rule fields fall back to placeholders. A rule id of "0" later means there is no
        // rule to pin.
        ruleNote.setNoteId(CommonUtils.isEmpty(topicDetail.getRuleId()) ? "0" : topicDetail.getRuleId());
        ruleNote.setTopicId(CommonUtils.isEmpty(topicDetail.getSerialNum()) ? "0" : topicDetail.getSerialNum());
        ruleNote.setTopicTitle(CommonUtils.isEmpty(topicDetail.getTitle()) ? "" : topicDetail.getTitle());
        ruleNote.setNote(CommonUtils.isEmpty(topicDetail.getRuleDesc()) ? "" : topicDetail.getRuleDesc());
        List<NoteImage> imgList = new ArrayList<>();
        if (topicDetail.getRuleImgUrl() != null && topicDetail.getRuleImgUrl().size() > 0 &&
                topicDetail.getRuleImgInfo() != null && topicDetail.getRuleImgInfo().size() > 0) {
            // One-element array used as a counter the lambda can change. It walks the image info
            // list in step with the URLs.
            int[] position = {0};
            // Without a scheduler, fromIterable emits synchronously during subscribe, so imgList
            // is full before setNoteUrls runs below.
            Observable.fromIterable(topicDetail.getRuleImgUrl()).subscribe((url) -> {
                addRuleImage(topicDetail, position, imgList, url);
            });
        }
        ruleNote.setNoteUrls(imgList);
        ruleNote.setUserId(CommonUtils.isEmpty(topicDetail.getRulePutUser()) ? "1" : topicDetail.getRulePutUser());
        ruleNote.setUserName(CommonUtils.isEmpty(topicDetail.getRulePutUname()) ? "" : topicDetail.getRulePutUname());
        ruleNote.setPortrait(CommonUtils.isEmpty(topicDetail.getRulePutAvatar()) ? "" : topicDetail.getRulePutAvatar());
        // Star and comment counts arrive as strings and are parsed, with 0 when they are empty. A
        // non-numeric value would throw NumberFormatException.
        ruleNote.setLikeNum(CommonUtils.isEmpty(topicDetail.getStarNum()) ? 0 : Integer.parseInt(topicDetail.getStarNum()));
        ruleNote.setReleaseTime(CommonUtils.isEmpty(topicDetail.getRuleTagBeginTime()) ? "" : topicDetail.getRuleTagBeginTime());
        ruleNote.setIsLike(topicDetail.getIsStar());
        ruleNote.setFnType(1);
        ruleNote.setRule(true);
        ruleNote.setCommentNum(CommonUtils.isEmpty(topicDetail.getCommentNum()) ? 0 : Integer.parseInt(topicDetail.getCommentNum()));
        if (notes == null) {
            notes = new ArrayList<>();
        }
        // The rule note is pinned only when it has a real id and TimeFormatter.isToday accepts the
        // rule's end time.
        if (!ruleNote.getNoteId().equals("0") && TimeFormatter.isToday(topicDetail.getRuleTagEndTime())) {
            // Drops an older rule note at the head of the list first, so binding the same topic
            // again leaves exactly one rule note at index 0.
            if (notes.size() > 0 && notes.get(0) != null && notes.get(0).isRule()) {
                notes.remove(0);
            }
            notes.add(0, ruleNote);
            hasRuleNote = true;
        }
        // replaceData puts the list into the adapter, including any rule note, before the first
        // page of notes arrives.
        noteAdapter.replaceData(notes);
        btJoin.setOnClickListener(v -> onReleaseClick(topicDetail, v));
        ClickUtils.setOnClick(btJoin, v -> onJoinClick(topicDetail, v));
    }

    /**
     * Pairs each rule image URL with the RuleImgInfo at the same index and then advances the
     * shared counter. The info list needs at least as many entries as the URL list; for example,
     * URLs [a, b] with one info entry fail on b.
     */
    private static void addRuleImage(TopicDetail topicDetail, int[] i, List<NoteImage> imgList, String url) {
        NoteImage image = new NoteImage();
        image.setImg(url);
        RuleImgInfo ruleImgInfo = topicDetail.getRuleImgInfo().get(i[0]);
        image.setType(ruleImgInfo.getType());
        // Missing width or height become empty strings rather than null.
        image.setHeight(ruleImgInfo.getHeight() == null ? "" : ruleImgInfo.getHeight());
        image.setWidth(ruleImgInfo.getWidth() == null ? "" : ruleImgInfo.getWidth());
        imgList.add(image);
        i[0]++;
    }

    private static void onReleaseClick(TopicDetail topicDetail, View v) {
        // Logged-out users are sent to login with PageType.RELEASE, and the attempt is tracked; no
        // post is started.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginRegisterActivity.start(PageType.RELEASE);
            EventTracker.getInstance().trackStartLogIn("话题页");
        } else {
            ReleasePost post = new ReleasePost();
            post.topicId = topicDetail.getId();
            post.topictitle = topicDetail.getTitle();
            post.rule = topicDetail.getRuleId();
            // The release starts as a non-video post linked to this topic and its rule id.
            post.isVideo = false;
            ReleaseActivity.start(post);
        }
    }

    private void onJoinClick(TopicDetail topicDetail, View v) {
        if (topicDetail == null) {
            showMessage("话题为空");
            return;
        }

        // All three permissions are requested together, and the callback receives a single Boolean
        // for the whole request.
        new PermissionRequester(getActivity2())
                .request("android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE").subscribe(this::onStoragePermission);
    }

    private void onStoragePermission(Boolean b) {
        if (b) {
            ReleasePost releasePost = new ReleasePost();
            // The topic is read from the host activity, not from the bound field, so this requires
            // the view to be hosted by TopicDetailActivity.
            TopicDetail topicDetail = ((TopicDetailActivity) getActivity2()).getTopicDetail();
            releasePost.topictitle = topicDetail.getTitle();
            releasePost.topicId = topicDetail.getId();
            releasePost.index = "2";
            SearchReleaseFilmActivity.start(getActivity2(), releasePost, PageType.DEFAULT);
        } else {
            showTip("请授权读取存储权限");
        }
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh and load-more only close their indicators after a delay (3000 ms and
                // 2000 ms). No data is requested from here.
                refreshLayout.finishRefresh(3000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                if (imTopic != null) {
                    // Scrolling by the negative drag offset moves the image's content down along
                    // with the pulled header. For example, an offset of 120px scrolls it to y =
                    // -120.
                    imTopic.scrollTo(0, -offset);
                }
            }
        });
        rvTopics.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is re-evaluated only when scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    videoHelper.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 300px of vertical scroll is the switch point between the transparent and the
                // white toolbar. The two flags make each branch apply its style once per crossing.
                if (recyclerView.computeVerticalScrollOffset() > 300) {
                    if (toolbarTitleShown) {
                        return;
                    }
                    myToolbar.setCustomTitle(topicDetail == null ? "" : topicDetail.getTitle());
                    myToolbar.setTitleColor(getColorById(R.color.black));
                    myToolbar.setRightIcon(R.mipmap.pic_share);
                    myToolbar.setLeftIcon(R.mipmap.pic_back);
                    setStatusBarAlpha(R.color.white, myToolbar);
                    myToolbar.setBackgroundColor(getColorById(R.color.white));
                    refreshStatusBar();
                    toolbarTitleShown = true;
                    rvTopics.setBackgroundColor(getColorById(R.color.color_fafafa));
                    // The background image is hidden while the white toolbar covers the top, and
                    // the list gets a solid background in its place.
                    imTopic.setVisibility(View.INVISIBLE);
                    toolbarTransparent = false;
                } else {
                    if (toolbarTransparent) {
                        return;
                    }
                    myToolbar.setTitleColor(getColorById(R.color.transpant));
                    myToolbar.setRightIcon(R.mipmap.icon_share);
                    myToolbar.setLeftIcon(R.mipmap.pic_back_white);
                    setStatusBarAlpha(R.color.transpant, myToolbar);
                    myToolbar.setBackgroundColor(getColorById(R.color.transpant));
                    refreshStatusBarNoToolbar();
                    toolbarTransparent = true;
                    toolbarTitleShown = false;
                    imTopic.setVisibility(View.VISIBLE);
                    rvTopics.setBackgroundColor(getColorById(R.color.transpant));
                }
            }
        });
    }

    private void showTopicInfo(TopicDetail topicDetail) {
        this.topicDetail = topicDetail;
        topicTitleView.setText(topicDetail.getTitle());
        topicDescView.setText(topicDetail.getDesc() == null ? "" : topicDetail.getDesc());
        // The inactivity label shows whenever tagStatus is non-empty, whatever its value.
        inactivityView.setVisibility(CommonUtils.isEmpty(topicDetail.getTagStatus()) ? View.GONE : View.VISIBLE);
        // For example, a note count of 12 renders as "12条笔记".
        noteCountView.setText(topicDetail.getNotesNum() + "条笔记");
        String url = topicDetail.getUrl();
        ImageLoader.getInstance().load(getActivity2(), FeimuApp.getInstance().getQiNiuWholeAdress(url), imTopic);
    }

    public void updateNotes(ArrayList<Note> notes) {
        // An empty page with no pinned rule clears the list and shows the topic empty layout. With
        // a rule note it falls through, so the rule stays as the only item.
        if (notes == null || notes.size() == 0) {
            if (!hasRuleNote) {
                ArrayList<Note> data = new ArrayList<>();
                noteAdapter.replaceData(data);
                noteAdapter.setEmptyView(R.layout.topic_detail_empty);
                return;
            }
        }
        // Builds a new list instead of appending: the kept rule note first, then this page. For
        // example, a rule note and 3 new notes give 4 items with the rule at index 0.
        ArrayList<Note> notesWithRule = new ArrayList<>();
        if (hasRuleNote) {
            // Relies on the rule note still being at index 0 of the previous list, as bindTopic
            // left it.
            notesWithRule.add(this.notes.get(0));
        }
        if (notes != null && notes.size() != 0) {
            notesWithRule.addAll(notes);
        }
        this.notes = notesWithRule;
        noteAdapter.replaceData(this.notes);
        // Posted so autoplay runs after the list has laid out the new items.
        rvTopics.post(this::scrollListToTop);
    }

    private void scrollListToTop() {
        videoHelper.playVisibleVideo(rvTopics, true);
    }

    public void appendNotes(ArrayList<Note> notes) {
        if (notes == null || notes.size() == 0) {
            return;
        }
        // After replaceData the adapter may hold its own copy, separate from this list. When both
        // are the same object, addData alone updates both, and adding here as well would duplicate
        // the page.
        if (this.notes != noteAdapter.getData()) {
            this.notes.addAll(notes);
        }
        noteAdapter.addData(notes);
    }

    private void deleteNote(String noteId) {
        // Only hands the request to the EventBus subscriber for AlbumLabel. The list changes only
        // when onDeleteSuccess is called.
        EventBus.getDefault().post(new AlbumLabel(this, noteId));
    }

    public void onDeleteSuccess() {
        // Same identity rule as appendNotes: remove from this list only when it is not the
        // adapter's own list, so one item is removed, not two.
        if (notes != noteAdapter.getData()) {
            notes.remove(selectedPosition);
        }
        noteAdapter.remove(selectedPosition);
        showTip("删除成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
    }

    public Note getCurrentNote() {
        return currentNote;
    }

    private void collectNote(Note note) {
        FragmentCollectNote.newInstance(note.getNoteId(), UserSession.getInstance().getUserId(), note.getFnType() + "", note).showDialog(getActivity2().getSupportFragmentManager());
        // The collect dialog opens in every case, but tracking happens only when the note is not
        // already collected.
        if (note.getIsCollect() != 1) {
            EventTracker.getInstance().trackCollectNote("话题页", note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getFlyCode(), note.getUserName());
        }
    }

    private void showEmptyState() {
        layTopic.setVisibility(View.GONE);
        btJoin.setVisibility(View.GONE);
        layEmpty.setVisibility(View.VISIBLE);
    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(getActivity2(), LinearLayoutManager.VERTICAL, false);
        rvTopics.setLayoutManager(layoutManager);
        noteAdapter = new NoteAdapter();
        noteAdapter.setSourcePage("话题页");
        noteAdapter.setCurrentTab("话题页");
        // Header is added before the adapter is bound to the RecyclerView.
        initHeader();
        noteAdapter.bindToRecyclerView(rvTopics);
        // Topic spans inside notes are disabled here, since every note on this screen already
        // belongs to this topic.
        noteAdapter.setDisableTopicSpan(true);
        // A tap on the whole item opens the note detail; taps on child views go to
        // onItemChildClick.
        noteAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        noteAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private static void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Note note = (Note) adapter.getData().get(position);
        note.setEntryPage("话题页");
        NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Note note = (Note) adapter.getData().get(position);
        note.setEntryPage("话题页");
        // Stored before the switch, because actions that finish later (delete, more menu, like
        // result) read this position.
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.circle_image_container:
                NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
                break;
            case R.id.expandable_text:
                // The click was already handled by a span inside the text
                if (view.getTag(R.id.SPAN_CLICK_TAG) != null && (long) view.getTag(R.id.SPAN_CLICK_TAG) - System.currentTimeMillis() < 20) {
                    view.setTag(R.id.SPAN_CLICK_TAG, null);
                    break;
                }
                NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
                break;
            case R.id.im_play_icon:
                ViewGroup parent = (ViewGroup) view.getParent();
                CustomVideoPlayer detailPlayer = parent.findViewById(R.id.video_item_player);
                detailPlayer.setAppCompatActivity(getActivity2());
                // The play icon and the player are siblings, so the player is looked up through
                // the icon's parent.
                if (detailPlayer != null) {
                    detailPlayer.clickStartIcon();
                }
                break;
            case R.id.im_video:
                // Type 4 with the topic id tells the video detail it was opened from this topic.
                VideoDetailActivity.openVideoDetail(note, 4, topicDetail.getId(), "", "");
                break;
            case R.id.tv_label:
                TopicDetailActivity.launch(note.getTopicId(), "");
                break;
            case R.id.lay_praise:
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginRegisterActivity.start(PageType.RELEASE);
                    EventTracker.getInstance().trackStartLogIn("话题页");
                } else {
                    praiseLayout = (LinearLayout) view;
                    // Rule notes are liked with type 9; ordinary notes use their own fnType.
                    if (note.isRule()) {
                        EventBus.getDefault().post(new LikeEvent(this, note.getNoteId(), 9, note.getIsLike()));
                    } else {
                        EventBus.getDefault().post(new LikeEvent(this, note.getNoteId(), note.getFnType(), note.getIsLike()));
                    }
                    // Tracking fires only when the note is not already liked, i.e. on a like, not
                    // an unlike.
                    if (note.getIsLike() != 1) {
                        EventTracker.getInstance().trackUpvoteNote("话题页", note.getNoteId(), note.getNote(), note.getTopicTitle(), note.getFlyCode(), note.getUserName());
                    }
                }
                break;
            case R.id.lay_comment:
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginRegisterActivity.start(PageType.RELEASE);
                    EventTracker.getInstance().trackStartLogIn("话题页");
                } else {
                    // The extra "1" argument is passed only on this path, where the detail is
                    // opened from the comment button.
                    NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "", "1");
                }
                break;
            case R.id.iv_more:
                showMoreMenu();
                break;
            case R.id.lay_note_film:
                FilmZoomActivity.start(getActivity2(), note.getMovie().getId(), "", "");
                break;
            case R.id.iv_share:
                // Rule notes are shared as type 9 through the rule link with topic and note ids.
                // Ordinary notes go through the note link with type 2.
                if (note.isRule()) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.text = topicDetail.getDesc() == null ? "" : topicDetail.getDesc();
                    // The first rule image, if there is one, becomes the share image. Otherwise it
                    // is an empty string.
                    shareInfo.imageUrl = topicDetail.getRuleImgUrl() != null && topicDetail.getRuleImgUrl().size() != 0
                            ? FeimuApp.getInstance().getQiNiuWholeAdress(topicDetail.getRuleImgUrl().get(0)) : "";
                    shareInfo.noteId = note.getNoteId();
                    shareInfo.noteType = "9";
                    Map<String, String> map = new HashMap<>();
                    map.put("topicId", topicDetail.getId());
                    map.put("noteId", note.getNoteId());
                    map.put("type", "9");
                    map.put("index", "1");
                    if (AppConfig.encryptEnabled) {
                        shareInfo.url = AppConfig.h5BaseUrl + "#/rule?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(map));
                    } else {
                        shareInfo.url = AppConfig.h5BaseUrl + "#/rule?topicId=" + topicDetail.getId() + "&noteId=" + note.getNoteId() + "&type=9&index=1";
                    }
                    // With no movie, the fallback text closes the quote itself, so the title reads
                    // without a movie name.
                    shareInfo.title = note.getUserName() + " | 发布了对《" + (note.getMovie() != null ? note.getMovie().getTitle() : "》这一幕的想法");
                    shareInfo.weiboText = ("「" + note.getUserName() + "」在飞幕发布了对《" + (note.getMovie() != null ? note.getMovie().getTitle() : "》这一幕的想法")) + (CommonUtils.isEmpty(note.getNote()) ? "" : ("「" + note.getNote() + " 」")) + getStringById(R.string.share_weibo_tail);
                    shareInfo.weiboImageUrl = topicDetail.getRuleImgUrl() != null && topicDetail.getRuleImgUrl().size() != 0
                            ? FeimuApp.getInstance().getQiNiuWholeAdress(topicDetail.getRuleImgUrl().get(0)) : "";
                    DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null, (b, type) -> reportWeiboShare(note, b, type));
                } else {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.text = getStringById(R.string.share_weixin_topic) + topicDetail.getTitle() + (topicDetail.getDesc() == null ? "" : topicDetail.getDesc());
                    shareInfo.imageUrl = note.getNoteUrls() != null && note.getNoteUrls().size() != 0
                            ? FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg()) : "";
                    shareInfo.noteId = note.getNoteId();
                    shareInfo.noteType = note.getFnType() + "";
                    Map<String, String> map = new HashMap<>();
                    map.put("noteId", note.getNoteId());
                    map.put("type", "2");
                    map.put("index", "1");
                    if (AppConfig.encryptEnabled) {
                        shareInfo.url = AppConfig.h5BaseUrl + "#/note?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(map));
                    } else {
                        shareInfo.url = AppConfig.h5BaseUrl + "#/note?noteId=" + note.getNoteId() + "&type=2&index=1";
                    }
                    // A movie counts only if it has a non-empty id. Otherwise the generic wording
                    // without a movie title is used.
                    if (note.getMovie() != null && !CommonUtils.isEmpty(note.getMovie().getId())) {
                        shareInfo.title = note.getUserName() + " | 发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
                        shareInfo.weiboText = ("「" + note.getUserName() + "」在飞幕发布了对《" + note.getMovie().getTitle() + "》这一幕的想法") + (CommonUtils.isEmpty(note.getNote()) ? "" : ("「" + note.getNote() + " 」")) + "\uD83D\uDC49" + shareInfo.url + getStringById(R.string.share_weibo_tail);
                    } else {
                        shareInfo.title = note.getUserName() + " | 发布了对这一幕的想法，快来看看";
                        shareInfo.weiboText = ("「" + note.getUserName() + "」在飞幕发布了对这一幕的想法")
                                + (CommonUtils.isEmpty(note.getNote()) ? ("\uD83D\uDC49" + shareInfo.url)
                                : ("\uD83D\uDC49「" + note.getNote() + " 」" + shareInfo.url))
                                + getStringById(R.string.share_weibo_tail);
                    }
                    shareInfo.weiboImageUrl = note.getNoteUrls() == null || note.getNoteUrls().size() == 0 ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());
                    DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null, (b, type) -> reportWeixinShare(note, b, type));
                }
                break;
        }
    }

    /**
     * Share result callback for rule-note shares; it records the note's fields with the share
     * channel and outcome.
     */
    private static void reportWeiboShare(Note note, boolean success, String type) {
        EventTracker.getInstance().trackShareNote("话题页", type, success, note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getTime(), note.getFlyCode(), note.getUserName());
    }

    /**
     * Share result callback for ordinary note shares; it records the same fields as the rule-note
     * callback.
     */
    private static void reportWeixinShare(Note note, boolean success, String type) {
        EventTracker.getInstance().trackShareNote("话题页", type, success, note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getTime(), note.getFlyCode(), note.getUserName());
    }

    private void showMoreMenu() {
        // Reads this view's list at the clicked adapter position, so this.notes must be in the
        // same order as the adapter data.
        final int selectPosition = selectedPosition;
        Note note = notes.get(selectPosition);
        currentNote = notes.get(selectPosition);
        if (!UserSession.getInstance().isLoggedIn()) {
            // Logged-out users get the collect/report menu, but any choice leads to login.
            DialogUtils.showCollectReportMenu(getActivity2(), TopicDetailView::onMoreLoginClick);
            return;
        }
        // The author of a note gets collect/delete; everyone else gets collect/report.
        if (note.getUserId().equals(UserSession.getInstance().getUserId())) {
            DialogUtils.showCollectDeleteMenu(getActivity2(), this::onMoreAction);
        } else {
            DialogUtils.showCollectReportMenu(getActivity2(), this::onMoreReportClick);
        }
    }

    private static void onMoreLoginClick(ChooseItem item, int action) {
        LoginRegisterActivity.start(PageType.RELEASE);
    }


    private void onMoreAction(ChooseItem item, int action) {
        // Action 1 is collect. Any other action asks for confirmation before deleting.
        if (action == 1) {
            collectNote(currentNote);
        } else {
            DialogUtils.showConfirmDialogWithTitle(getActivity2(), "删除后将无法找回，确认要删除？", "", this::deleteCurrentNote, "确认删除");
        }
    }

    private void deleteCurrentNote() {
        deleteNote(currentNote.getNoteId());
    }

    private void onMoreReportClick(ChooseItem item, int action) {
        if (action == 1) {
            collectNote(currentNote);
        } else {
            // Report is handed to the EventBus subscriber for CountedRef with the note's type.
            EventBus.getDefault().post(new CountedRef(this, currentNote.getFnType()));
        }
    }

    public void showNetError(boolean praise) {
        // Applies a like result to the note at selectedPosition and to the praise views captured
        // on the last like click.
        ImageView praiseImg = praiseLayout.findViewById(R.id.iv_praise);
        TextView praiseTv = praiseLayout.findViewById(R.id.tv_praise);
        Note note = notes.get(selectedPosition);
        if (praise) {
            note.setIsLike(1);
            // Like: the count goes up by one, for example 5 to 6, and the filled icon is shown.
            int newCount = note.getLikeNum() + 1;
            note.setLikeNum(newCount);
            praiseTv.setText(CommonUtils.formatCount(note.getLikeNum()));
            praiseImg.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
        } else {
            note.setIsLike(0);
            praiseImg.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
            // Unlike: the count drops only while it is above zero, so it never goes negative; the
            // grey icon is shown either way.
            if (note.getLikeNum() > 0) {
                int newCount = note.getLikeNum() - 1;
                note.setLikeNum(newCount);
                praiseTv.setText(CommonUtils.formatCount(note.getLikeNum()));
            }
        }
        // Posts the updated note so other screens can pick up the new like state.
        EventBus.getDefault().post(new NoteOpenOptions(note));
    }

    private void initVideoHelper() {
        // The autoplay band is centered on half the screen width, extending 180dp above and below.
        // For example, a 1080px-wide screen at density 3 gives top 540 - 540 = 0 and bottom 1080.
        int top = DensityUtil.getScreenWidth(getActivity2()) / 2 - CommonUtil.dip2px(getActivity2(), 180);
        int bottom = DensityUtil.getScreenWidth(getActivity2()) / 2 + CommonUtil.dip2px(getActivity2(), 180);
        videoHelper = new VideoAutoPlayManager(getActivity2(), R.id.video_item_player, top, bottom);
    }

    public void replaceOrRemoveNote(Note newNote, boolean remove) {
        // Uses the adapter's list directly, so this list and the adapter data are the same object
        // from here on, and removal happens once through the adapter.
        notes = (ArrayList<Note>) noteAdapter.getData();
        for (int i = 0; i < noteAdapter.getData().size(); i++) {
            // Only the first note with a matching id is replaced or removed; the loop stops there.
            if (notes.get(i).getNoteId().equals(newNote.getNoteId())) {
                if (remove) {
                    if (notes != noteAdapter.getData()) {
                        notes.remove(i);
                    }
                    noteAdapter.remove(i);
                } else {
                    notes.set(i, newNote);
                    notes.set(i, newNote);
                }
                break;
            }
        }
        // Redraws the whole list whether or not a match was found.
        noteAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_detail;
    }
}
