/*
 * Runs the recommendation feed screen: a vertical list of notes whose header holds a paging banner
 * carousel with indicator dots and a horizontal hot film list. initView builds everything in a
 * fixed order: note adapter and scroll listeners first, then the header, which attaches itself to
 * that adapter, then exposure tracking. Callers push data in through replaceNotes, appendNotes,
 * setBanners and setHotFilm. Item actions go out as EventBus events or activity launches, and
 * results come back through updatePraise, onDeleteSuccess and updateNote. Those calls rely on
 * notes and selectedPosition, which the click handlers set. A five-second Rx timer advances
 * bannerPosition until releaseViews disposes it.
 */
package com.quatelio.suona.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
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
import com.quatelio.suona.adapter.BannerAdapter;
import com.quatelio.suona.adapter.HotFilmAdapter;
import com.quatelio.suona.adapter.NoteAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Banner;
import com.quatelio.suona.model.netbean.HotFilm;
import com.quatelio.suona.model.netbean.HotFilmInfo;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.model.netbean.NoteLabel;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.VideoDetailActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.fragment.FragmentCollectNote;
import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.bravofen.encryption.RSAHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.RefreshState;
import unnamed.DialogUtils;
import unnamed.LogUtil;
import unnamed.DeepLinkRouter;
import unnamed.VideoAutoPlayManager;
import unnamed.PageType;
import unnamed.AlbumLabel;
import unnamed.TextPair;
import unnamed.CountedRef;
import unnamed.ClickUtils;
import unnamed.LikeEvent;
import unnamed.ChooseItem;
import unnamed.BaseToolbarView;
import unnamed.ShareInfo;
import unnamed.FragmentArgs;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import unnamed.AppConfig;
import unnamed.DensityUtil;
import unnamed.JsonUtil;
import unnamed.EventTracker;
import unnamed.CommonUtils;
import unnamed.UserSession;

public class RecommendView extends BaseToolbarView {
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Created in initRecyclerViews before initHeader, because the header is added to this adapter
     * and getAdapter hands it to the base view.
     */
    private NoteAdapter noteAdapter;

    private HotFilmAdapter hotFilmAdapter;

    LinearLayoutManager bannerLayoutManager;
    LinearLayoutManager hotFilmLayoutManager;
    private LinearLayoutManager noteLayoutManager;

    private RecyclerView bannerRecycler;
    RecyclerView topicRecycler;

    PagerSnapHelper snapHelper;
    Note currentNote;

    View headerView;
    private TextView hotTitle;

    /**
     * Index into notes of the row last touched in onNoteChildClick; showMoreMenu, updatePraise and
     * onDeleteSuccess all read it later, so it must still point at the same row when their
     * callbacks arrive.
     */
    private int selectedPosition;

    /**
     * Holds the String tags of item views attached while a user is logged in, each tag once;
     * callers read it with getExposedTags and reset it with clearExposedTags.
     */
    private ArrayList<String> exposedTags;

    Disposable timerDisposable;
    /**
     * When true, scroll callbacks stop forwarding visible ranges to the autoplay manager; state
     * changes are still forwarded.
     */
    private boolean suppressPlay = false;
    /**
     * Virtual carousel position; updateDots and onBannerClick reduce it modulo bannerCount, so
     * with 4 banners 400 maps to dot 0 and 401 to dot 1.
     */
    private int bannerPosition = 400;

    private View bannerLayout;
    private View topicLayout;

    private LinearLayout praiseLayout;
    public ArrayList<Note> notes;

    private BannerAdapter bannerAdapter;
    /**
     * Divisor for every banner modulo; it stays 4 until setBanners replaces it with the real size.
     * With zero banners no dots are built, so updateDots returns before dividing.
     */
    private int bannerCount = 4;
    private List<ImageView> dots;
    Drawable dotSelected;
    Drawable dotNormal;

    public VideoAutoPlayManager videoAutoPlayManager;

    /**
     * Checked on every banner timer tick; setAutoScrollEnabled toggles it without touching the
     * subscription.
     */
    boolean autoScrollEnabled = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return noteAdapter;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);
        notes = new ArrayList<>();
        getToolbar().setBarVisible(false);
        initRecyclerViews();
        initAttachListener();
    }

    /**
     * The rows shown and the list that position lookups use are replaced together, so child clicks
     * index the same items the adapter draws.
     */
    public void replaceNotes(ArrayList<Note> notes) {
        // An empty or null list clears the display and the notes field alike, so position lookups
        // in notes keep agreeing with the adapter.
        if (notes == null || notes.size() == 0) {
            ArrayList<Note> objects = new ArrayList<>();
            this.notes = objects;
            noteAdapter.replaceData(objects);
        } else {
            // replaceData copies the list, so notes and the adapter data are two lists that must
            // change together.
            this.notes = notes;
            noteAdapter.replaceData(this.notes);
        }
    }

    /**
     * A null or empty page is ignored, leaving both lists unchanged.
     */
    public void appendNotes(ArrayList<Note> notes) {
        if (notes == null || notes.size() == 0) {
            return;
        }
        // Both the field and the adapter get the new items; when they share one list only the
        // adapter adds them.
        if (this.notes != noteAdapter.getData()) this.notes.addAll(notes);
        noteAdapter.addData(notes);
    }

    private void initScrollListener() {

        // Both offsets are centred on half the screen width, 180dp to either side; on a 1080px
        // screen at density 3 that gives 540 - 540 = 0 and 540 + 540 = 1080.
        int firstVisibleOffset = DensityUtil.getScreenWidth(getActivity2()) / 2 - CommonUtil.dip2px(getActivity2(), 180);
        int lastVisibleOffset = DensityUtil.getScreenWidth(getActivity2()) / 2 + CommonUtil.dip2px(getActivity2(), 180);

        videoAutoPlayManager = new VideoAutoPlayManager(getActivity2(), R.id.video_item_player,
                                                        firstVisibleOffset, lastVisibleOffset);

        rvRecommend.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int firstVisible;
            int lastVisible;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forwards only while the list is on screen, so a hidden feed does not drive
                // playback.
                if (recyclerView != null && recyclerView.isShown()) {
                    videoAutoPlayManager.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisible = noteLayoutManager.findFirstVisibleItemPosition();
                lastVisible = noteLayoutManager.findLastVisibleItemPosition();

                if (!suppressPlay) {
                    // Passes the gap between the last and first visible rows, raised to 1 when
                    // they are equal: rows 3 to 7 give 4, and a single row 5 gives 1 instead of 0.
                    int c = lastVisible - firstVisible == 0 ? 1 : lastVisible - firstVisible;

                    videoAutoPlayManager.onScrolled(recyclerView, firstVisible, lastVisible, c);
                }
            }
        });

        // Deferred with post so the first autoplay check runs after the list has laid out its
        // rows.
        rvRecommend.post(this::playVisibleVideos);
    }

    private void playVisibleVideos() {
        videoAutoPlayManager.playVisibleVideo(rvRecommend, true);
    }

    public Note getCurrentNote() {
        return currentNote;
    }

    /**
     * Needs noteAdapter to exist already because the header is added to it below. An already
     * inflated header is reused rather than inflated again.
     */
    private void initHeader() {

        dotSelected = getDrawableById(R.drawable.shape_round);
        dotNormal = getDrawableById(R.drawable.shape_round_grey);
        // 153 of 255 renders unselected dots at about 60% opacity.
        dotNormal.setAlpha(153);

        LayoutInflater from = getActivity2().getLayoutInflater();
        if (headerView == null) {
            headerView = from.inflate(R.layout.rv_header_recommend, null, false);
        }
        hotTitle = headerView.findViewById(R.id.tv_hot);
        bannerRecycler = headerView.findViewById(R.id.rv_banner);
        dots = new ArrayList<>();
        bannerLayout = headerView.findViewById(R.id.lay_banner);
        topicLayout = headerView.findViewById(R.id.lay_topic);

        bannerAdapter = new BannerAdapter(R.layout.item_bannner);
        bannerAdapter.setOnItemClickListener(this::onBannerClick);
        hotFilmAdapter = new HotFilmAdapter();
        hotFilmAdapter.setOnItemClickListener(this::onHotFilmClick);
        topicRecycler = headerView.findViewById(R.id.rv_find_topics);
        hotFilmLayoutManager = new LinearLayoutManager(getActivity2(), LinearLayoutManager.HORIZONTAL, false);
        bannerLayoutManager = new LinearLayoutManager(getActivity2(), LinearLayoutManager.HORIZONTAL, false);
        topicRecycler.setLayoutManager(hotFilmLayoutManager);
        bannerRecycler.setLayoutManager(bannerLayoutManager);
        bannerAdapter.bindToRecyclerView(bannerRecycler);
        hotFilmAdapter.bindToRecyclerView(topicRecycler);
        snapHelper = new PagerSnapHelper();
        // The snap helper makes each fling settle on one whole banner page.
        snapHelper.attachToRecyclerView(bannerRecycler);

        bannerRecycler.setNestedScrollingEnabled(true);

        bannerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Dot tracking waits until the adapter holds at least bannerCount items, so dots
                // are not moved while the data lags behind the count.
                if (bannerAdapter.getData().size() < bannerCount) {
                    return;
                }
                int findFirstVisibleItemPosition = bannerLayoutManager.findFirstVisibleItemPosition();
                View first = bannerLayoutManager.findViewByPosition(findFirstVisibleItemPosition);
                float parentWidth = recyclerView.getWidth();
                // Before layout the width is 0 and no child may be found. The dots are refreshed
                // from the stored position rather than dividing by zero.
                if (parentWidth == 0 || first == null) {
                    updateDots();
                    return;
                }
                int childRight = first.getRight();
                // Compares the first child's right edge to the list width. With a width of 1000, a
                // right edge of 900 gives 0.9 and that child becomes current. An edge of 150 gives
                // 0.15 and the next child does. Between 0.2 and 0.8 the position is kept.
                double ratio = childRight / parentWidth;
                if (ratio > 0.8) {
                    int pos = findFirstVisibleItemPosition;
                    if (bannerPosition != pos) {
                        bannerPosition = pos;
                    }
                } else if (ratio < 0.2) {
                    int pos = ++findFirstVisibleItemPosition;
                    if (bannerPosition != pos) {
                        bannerPosition = pos;
                    }
                }
                updateDots();
            }
        });

        noteAdapter.addHeaderView(headerView);

        // Ticks every 5 seconds on the main thread. A tick scrolls only while the banner is
        // visible, the list is not refreshing and auto scroll is on. Tick 0 is skipped, so the
        // first move comes 5 seconds after setup. Errors end the stream after being logged.
        timerDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isBannerShown)
                .filter(this::isNotRefreshing)
                .filter(this::isAutoScrollEnabled)
                .filter(RecommendView::isAfterFirstTick)
                .subscribe(this::onTimerTick, RecommendView::logBannerError);

        ClickUtils.bindClick(this, headerView.findViewById(R.id.tv_show_all));
    }

    private void onBannerClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.getData().size() == 0) {
            return;
        }
        // The carousel position is reduced to a data index: position 402 with 4 banners opens
        // banner 2.
        Banner b = (Banner) adapter.getData().get(position % bannerCount);
        int gen = b.getGenre();
        DeepLinkRouter.route(b.getTopicId(), gen, b.getTopicTitle(), b.getBannerLink(), "推荐", "Banner", PageType.BANNER, getActivity2());
    }

    private void onHotFilmClick(BaseQuickAdapter adapter, View view, int position) {
        HotFilmInfo film = (HotFilmInfo) adapter.getData().get(position);
        FilmZoomActivity.start(getActivity2(), film.getMrId(), "推荐", "推荐热门影视");
    }

    private boolean isBannerShown(Long aLong) {
        return bannerRecycler.isShown();
    }

    private boolean isNotRefreshing(Long aLong) {
        return refreshLayout.getState() != RefreshState.Refreshing;
    }

    private boolean isAutoScrollEnabled(Long aLong) {
        return autoScrollEnabled;
    }

    private static boolean isAfterFirstTick(Long aLong) {
        // interval emits 0 immediately on subscribe; requiring at least 1 drops that first
        // emission.
        return aLong >= 1;
    }

    private void onTimerTick(Long aLong) {
        // Pre-increment stores the target page before scrolling, so updateDots already highlights
        // where the carousel is heading.
        bannerRecycler.smoothScrollToPosition(++bannerPosition);
        updateDots();
    }

    private static void logBannerError(Throwable error) {
        LogUtil.logWarn("bannerError" + error.getMessage());
    }

    public void setAutoScrollEnabled(boolean enabled) {
        this.autoScrollEnabled = enabled;
    }

    @Override
    public void releaseViews() {
        super.releaseViews();
        // The timer only exists once initHeader has run, hence the null check before disposing.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    /**
     * A null list changes nothing. An empty list keeps the current visibility but still resets the
     * count and removes all dots.
     */
    public void setBanners(List<Banner> banner) {
        if (banner == null) {
            return;
        }
        if (banner.size() != 0) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
        // The count is updated before the data so every modulo after this call uses the new size.
        bannerCount = banner.size();
        bannerAdapter.replaceData(banner);
        bannerRecycler.smoothScrollToPosition(bannerPosition);
        ViewGroup layCircleContainer = headerView.findViewById(R.id.lay_circle_container);
        layCircleContainer.removeAllViews();
        dots.clear();
        // A single banner gets no dots at all.
        if (bannerCount == 1) {
            return;
        }
        for (int i = 0; i < bannerCount; i++) {
            ImageView imageView = new ImageView(getActivity2());
            layCircleContainer.addView(imageView);
            // The cast relies on the dot container handing out LinearLayout parameters when the
            // view is added; each dot becomes an 8dp square with an 8dp left gap.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = DensityUtil.dp2px(getActivity2(), 8);
            layoutParams.height = DensityUtil.dp2px(getActivity2(), 8);
            layoutParams.leftMargin = DensityUtil.dp2px(getActivity2(), 8);
            imageView.setLayoutParams(layoutParams);
            dots.add(imageView);
        }
        updateDots();
    }

    /**
     * The order matters: the layout manager must be set before initScrollListener reads it, and
     * the adapter must exist before initHeader adds its header.
     */
    private void initRecyclerViews() {
        noteLayoutManager = new LinearLayoutManager(getActivity2());
        rvRecommend.setLayoutManager(noteLayoutManager);
        noteAdapter = new NoteAdapter();
        noteAdapter.setCurrentTab("推荐");
        noteAdapter.setSourcePage("最新");
        noteAdapter.bindToRecyclerView(rvRecommend);
        initScrollListener();
        initHeader();
        noteAdapter.setOnItemClickListener(RecommendView::onNoteClick);
        noteAdapter.setOnItemChildClickListener(this::onNoteChildClick);
    }

    /**
     * Reads the row from the adapter's own data and marks the entry page before opening the detail
     * screen.
     */
    private static void onNoteClick(BaseQuickAdapter adapter, View view, int position) {
        Note note = (Note) adapter.getData().get(position);
        note.setEntryPage("最新");
        NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
    }

    private void onNoteChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from notes, not from the adapter, so notes must stay aligned with the adapter data
        // for positions to match.
        final Note note = notes.get(position);
        note.setEntryPage("最新");
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.circle_image_container:
                NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
                break;
            case R.id.im_video:
                //视频

                VideoDetailActivity.openVideoDetail(note, 1, "", "", "");
                break;
            case R.id.expandable_text:
                // The span click leaves a timestamp tag. If that tag is present and its difference
                // from now is under 20 ms, the tag is cleared and the detail page is not opened;
                // otherwise the text tap opens the detail page.
                if (view.getTag(R.id.SPAN_CLICK_TAG) != null &&
                        ((long) view.getTag(R.id.SPAN_CLICK_TAG) - System.currentTimeMillis() < 20)) {
                    view.setTag(R.id.SPAN_CLICK_TAG, null);
                } else {
                    NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
                }
                break;
            case R.id.lay_note_film://影视
                FilmZoomActivity.start(getActivity2(), note.getMovie().getId(), "推荐", "推荐笔记列表");
                break;
            case R.id.tv_label:
            case R.id.tv_topics_buttom:
                TopicDetailActivity.launch(note.getTopicId(), "推荐");
                break;
            case R.id.iv_share:
                final ShareInfo shareInfo = new ShareInfo();
                Map<String, String> map = new HashMap<>();
                map.put("noteId", note.getNoteId());
                map.put("type", "2");
                map.put("index", "1");
                // With encryption on, the noteId, type and index map is JSON encoded, encrypted
                // and sent as one data parameter. Otherwise the same three fields go out as a
                // plain query string.
                if (AppConfig.encryptEnabled) {
                    shareInfo.url = AppConfig.h5BaseUrl + "#/note?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(map));
                } else {
                    shareInfo.url = AppConfig.h5BaseUrl + "#/note?noteId=" + note.getNoteId() + "&type=2&index=1";
                }
                shareInfo.text = CommonUtils.isEmpty(note.getNote()) ? getStringById(R.string.weixin_zan) : note.getNote();
                // Uses the first note image resolved to a full address, or an empty string when
                // the note has no images.
                shareInfo.imageUrl = (note.getNoteUrls() == null || note.getNoteUrls().size() == 0) ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());
                shareInfo.noteId = note.getNoteId();
                shareInfo.noteType = note.getFnType() + "";

                // The share title and Weibo text take one of two templates, depending on whether
                // the note has a movie with a non-empty id.
                if (note.getMovie() == null || CommonUtils.isEmpty(note.getMovie().getId())) {
                    shareInfo.title = note.getUserName() + " | 发布了对这一幕的想法，快来看看";
                    String weiboNoFilm = "「" + note.getUserName() + "」在飞幕发布了对这一幕的想法";

                    if (!CommonUtils.isEmpty(note.getNote())) {
                        weiboNoFilm += "👉「" + note.getNote() + " 」";
                    } else {
                        weiboNoFilm += "👉";
                    }
                    shareInfo.weiboText = weiboNoFilm + shareInfo.url + getStringById(R.string.share_weibo_tail);
                } else {
                    shareInfo.title = note.getUserName() + " | 发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
                    String weiboWithFilm = "「" + note.getUserName() + "」在飞幕发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
                    if (!CommonUtils.isEmpty(note.getNote())) {
                        weiboWithFilm += "「" + note.getNote() + " 」";
                    }
                    shareInfo.weiboText = weiboWithFilm + "👉" + shareInfo.url + getStringById(R.string.share_weibo_tail);
                }
                shareInfo.weiboImageUrl = (note.getNoteUrls() == null || note.getNoteUrls().size() == 0) ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());

                DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null, (shareResult, platform) -> onShareResult(note, shareResult, platform));
                break;
            case R.id.lay_comment:
                // Logged-out users are sent to login and the start is tracked; return skips the
                // detail screen.
                if (!UserSession.getInstance().isLoggedIn()) {
                    BasePresentActivity.navigate("/activity/LoginRegisterActivity");
                    EventTracker.getInstance().trackStartLogIn("首页");
                    return;
                }
                NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "1");
                break;
            case R.id.lay_praise: {
                if (!UserSession.getInstance().isLoggedIn()) {
                    EventTracker.getInstance().trackStartLogIn("首页");
                    BasePresentActivity.navigate("/activity/LoginRegisterActivity");
                    return;
                }
                // Kept so updatePraise can update this row's icon and count when the like result
                // comes back. The event carries the current like status, and tracking fires only
                // when the note was not yet liked.
                praiseLayout = (LinearLayout) view;
                int likeStatus = note.getIsLike(); //0未赞，1已赞
                EventBus.getDefault().post(new LikeEvent(
                        this, note.getNoteId(), note.getFnType(), likeStatus));
                if (note.getIsLike() != 1) {
                    // 点赞行为
                    EventTracker.getInstance().trackUpvoteNote("最新", note.getNoteId(), note.getNote(), note.getTopicTitle(), note.getFlyCode(), note.getUserName());
                }
                break;
            }

            case R.id.im_play_icon: {
                //视频
                ViewGroup parent = (ViewGroup) view.getParent();
                // The player is looked up among the icon's siblings in the same item layout.
                CustomVideoPlayer player = parent.findViewById(R.id.video_item_player);
                player.setAppCompatActivity(getActivity2());
                if (player != null) {
                    player.clickStartIcon();
                }
                break;
            }
            case R.id.iv_more:
                // showMoreMenu reads the selectedPosition set just above.
                showMoreMenu();
        }
    }

    private static void onShareResult(Note note, boolean result, String platform) {
        EventTracker.getInstance().trackShareNote("最新", platform, result, note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getTime(), note.getFlyCode(), note.getUserName());
    }

    /**
     * Picks one of three menus: logged out, the user's own note, or someone else's. currentNote is
     * stored for the collect and delete callbacks.
     */
    private void showMoreMenu() {
        final int position = selectedPosition;
        final Note note = notes.get(position);
        currentNote = notes.get(position);
        if (!UserSession.getInstance().isLoggedIn()) {
            DialogUtils.showCollectReportMenu(getActivity2(), RecommendView::onLoginMenuSelected);
        } else if (note.getUserId().equals(UserSession.getInstance().getUserId())) {
            DialogUtils.showCollectDeleteNotInterestMenu(getActivity2(), (item, index) -> onDeleteMenuSelected(note, item, index));
        } else {
            DialogUtils.showCollectReportNotInterestMenu(getActivity2(), (item, index) -> onReportMenuSelected(note, item, index));
        }
    }

    private static void onLoginMenuSelected(ChooseItem item, int selectedIndex) {
        LoginRegisterActivity.start(PageType.RELEASE);
        EventTracker.getInstance().trackStartLogIn("首页");
    }

    private void onDeleteMenuSelected(Note note, ChooseItem item, int selectedIndex) {
        // Index 1 collects and index 2 deletes after a confirmation. Any other index lists the
        // note's labels, and only when it has some.
        if (selectedIndex == 1) {//收藏
            showCollectDialog(currentNote);
            if (currentNote.getIsCollect() != 1) {
                EventTracker.getInstance().trackCollectNote("最新", note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getFlyCode(), note.getUserName());
            }

        } else if (selectedIndex == 2) {//删除
            DialogUtils.showConfirmDialogWithTitle(getActivity2(), "删除后将无法找回，确认要删除？", "", this::deleteCurrentNote, "确认删除");

        } else {
            if (note.getLabel() != null && note.getLabel().size() > 0) {
                ArrayList<ChooseItem> labels = new ArrayList<>();
                // fromIterable with no scheduler emits on the calling thread, so labels is filled
                // before the chooser is shown.
                Observable.fromIterable(note.getLabel()).forEach(noteLabel -> addLabel(labels, noteLabel));
                DialogUtils.showChooseList(getActivity2(), labels, (it, i) -> onLabelSelected(note, it, i));
            }
        }
    }

    private void deleteCurrentNote() {
        postAlbumLabel(currentNote.getNoteId());
    }

    private static void addLabel(ArrayList<ChooseItem> labels, NoteLabel label) {
        labels.add(label);
    }

    private void onLabelSelected(Note note, ChooseItem item, int index) {
        // The chooser index is offset by one from the label list: choice 1 maps to label 0.
        EventBus.getDefault().post(new TextPair(note.getLabel().get(index - 1).getKey(), this));
    }

    private void onReportMenuSelected(Note note, ChooseItem item, int selectedIndex) {
        if (selectedIndex == 1) {
            showCollectDialog(currentNote);

            if (currentNote.getIsCollect() != 1) {
                EventTracker.getInstance().trackCollectNote("最新", note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(), note.getFlyCode(), note.getUserName());
            }

        } else if (selectedIndex == 2) {
            // Reporting only posts an event carrying this view and the note type; the handler
            // decides what happens.
            EventBus.getDefault().post(new CountedRef(this, currentNote.getFnType()));
        } else {
            if (note.getLabel() != null && note.getLabel().size() > 0) {
                ArrayList<ChooseItem> labels = new ArrayList<>();
                Observable.fromIterable(note.getLabel()).forEach(noteLabel -> addLabelItem(labels, noteLabel));
                DialogUtils.showChooseList(getActivity2(), labels, (it, i) -> onDisinclineSelected(note, it, i));
            }
        }
    }

    private static void addLabelItem(ArrayList<ChooseItem> labels, NoteLabel noteLabel) {
        labels.add(noteLabel);
    }

    private void onDisinclineSelected(Note note, ChooseItem it, int i) {
        EventBus.getDefault().post(new TextPair(note.getLabel().get(i - 1).getKey(), this));
        EventTracker.getInstance().trackDisincline(new String[]{note.getLabel().get(i - 1).getKey()});
    }

    private void initAttachListener() {
        exposedTags = new ArrayList<>();
        rvRecommend.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Only String tags are expected. Untagged views are skipped, and contains keeps
                // each tag once.
                String t = (String) view.getTag();
                if (UserSession.getInstance().isLoggedIn() && t != null && !exposedTags.contains(t)) {
                    exposedTags.add(t);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public ArrayList<String> getExposedTags() {
        return exposedTags;
    }

    public void clearExposedTags() {
        exposedTags.clear();
    }

    private void postAlbumLabel(String noteId) {
        EventBus.getDefault().post(new AlbumLabel(this, noteId));
    }

    public void onDeleteSuccess() {
        // Removes the row at selectedPosition; notes is trimmed separately only when it is a
        // different list from the adapter's.
        if (notes != noteAdapter.getData()) notes.remove(selectedPosition);
        noteAdapter.remove(selectedPosition);
        showTip("删除成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
    }

    private void showCollectDialog(Note note) {
        FragmentCollectNote.newInstance(note.getNoteId(), UserSession.getInstance().getUserId(), note.getFnType() + "", note).showDialog(getActivity2().getSupportFragmentManager());
    }

    /**
     * The title is set even when the list is null. A null list hides the film section; an empty
     * list leaves its visibility unchanged.
     */
    public void setHotFilm(HotFilm hotFilm) {
        List<HotFilmInfo> topic = hotFilm.getList();
        hotTitle.setText(hotFilm.getTitle());
        if (topic == null) {
            topicLayout.setVisibility(View.INVISIBLE);
            return;
        }
        if (topic.size() != 0) {
            topicLayout.setVisibility(View.VISIBLE);
        }
        hotFilmAdapter.replaceData(topic);
        hotFilmAdapter.notifyDataSetChanged();
        // Snaps the banner list to position 400, the starting index bannerPosition also begins at.
        bannerRecycler.scrollToPosition(400);
    }

    /**
     * Uses the praiseLayout and selectedPosition saved by the last like tap. A like adds one to
     * the count. An unlike subtracts one only while the count is above 0, so it never goes
     * negative; at 0 the text is left as it is.
     */
    public void updatePraise(boolean isLike) {
        ImageView ivPraise = praiseLayout.findViewById(R.id.iv_praise);
        TextView tvPraise = praiseLayout.findViewById(R.id.tv_praise);
        Note note = notes.get(selectedPosition);
        if (isLike) {
            note.setIsLike(1);//1 点赞
            note.setLikeNum(note.getLikeNum() + 1);
            tvPraise.setText(CommonUtils.formatCount(note.getLikeNum()));
            ivPraise.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
        } else {
            note.setIsLike(0);
            ivPraise.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
            if (note.getLikeNum() > 0) {
                note.setLikeNum(note.getLikeNum() - 1);
                tvPraise.setText(CommonUtils.formatCount(note.getLikeNum()));
            }
        }
    }

    @SuppressLint("CheckResult")
    private void updateDots() {
        // With no dots or a single dot there is nothing to highlight.
        if (dots == null || dots.size() == 0) {
            return;
        }
        if (dots.size() == 1) {
            return;
        }
        // Maps the virtual position onto a dot: 405 with 4 banners gives 1. A result of -1 skips
        // the update.
        int realBannerPosition = bannerPosition % bannerCount;
        if (realBannerPosition == -1) {
            return;
        }
        for (int i = 0, bannerCountLength = dots.size(); i < bannerCountLength; i++) {
            if (realBannerPosition == i) {
                dots.get(i).setImageDrawable(dotSelected);
            } else {
                dots.get(i).setImageDrawable(dotNormal);
            }
        }
    }

    /**
     * Matches by noteId and stops at the first hit. It removes that row when deleted, otherwise
     * replaces it in place. The full refresh runs even when no row matches.
     */
    public synchronized void updateNote(Note note, boolean isDeleted) {
        // notes is the adapter's own list, so the adapter call alone updates it
        notes = (ArrayList<Note>) noteAdapter.getData();
        for (int i = 0; i < noteAdapter.getData().size(); i++) {

            if (notes.get(i).getNoteId().equals(note.getNoteId())) {
                if (isDeleted) {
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

    /**
     * Jumps to adapter position 0 without animation.
     */
    public void scrollToTop() {
        rvRecommend.scrollToPosition(0);
    }
}
