/*
 * Runs the film collection page: a collapsing header filled from a FilmZoomDeatil, one discussion
 * tab with its pager, a sort-order popup, a follow button and a post button. Nothing film-specific
 * appears until bindFilmDetail receives a detail with a non-empty id. That call stores the detail,
 * builds the pager and tab indicator, and wires the header clicks. A sort choice is cached in
 * CacheManager and announced over EventBus. Follow changes go out as NamedRef events, and the
 * outcome comes back through onFollowResult. The popup is built once and reused, and the time of
 * its last dismissal controls when it may reopen.
 */
package com.quatelio.suona.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.PopupListAdapter;
import com.quatelio.suona.model.netbean.FilmZoomDeatil;
import com.quatelio.suona.model.other.PopMenuItem;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.presenter.activity.FilmDetailActivity;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;
import com.quatelio.suona.presenter.fragment.FragmentFilmZoomDiscuss;
import com.quatelio.suona.view.weidget.ColorTitle;
import com.quatelio.suona.view.weidget.MyDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import unnamed.ClickUtils;
import unnamed.CacheManager;
import unnamed.CommonUtils;
import unnamed.AppBarStateListener;
import unnamed.BaseToolbarView;
import io.reactivex.Observable;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.ImageLoader;
import unnamed.NamedRef;
import unnamed.PageType;
import unnamed.PermissionRequester;
import unnamed.PositionedRef;
import unnamed.RefreshState;
import unnamed.TextHolder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppConfig;

/** @noinspection ALL*/
public class FilmZoomView extends BaseToolbarView {
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    CommonNavigator commonNavigator;
    /**
     * Tab labels read by the navigator adapter. Each initIndicator call rebuilds the list, and it
     * holds one entry once a detail is bound.
     */
    private ArrayList<String> discussTitles;
    @BindView(R.id.view_pager_content)
    ViewPager viewPagerContent;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.lay_bar_info)
    View layBarInfo;
    @BindView(R.id.im_icon)
    ImageView imIcon;
    @BindView(R.id.tv_drop)
    TextView tvDrop;
    @BindView(R.id.lay_drop)
    View layDrop;
    @BindView(R.id.my_tool_bar)
    Toolbar toolbar;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.tv_film_name)
    TextView tvFilmName;
    @BindView(R.id.tv_film_area)
    TextView tvFilmArea;
    @BindView(R.id.tv_actor)
    TextView tvActor;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.im_film)
    ImageView imFilm;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.head_layout)
    LinearLayout headLayout;
    @BindView(R.id.im_film_cover_small)
    ImageView imFilmCoverSmall;
    @BindView(R.id.tv_film_title)
    TextView tvFilmTitle;
    @BindView(R.id.lay_tab)
    RelativeLayout layTab;
    @BindView(R.id.bt_join)
    TextView btJoin;
    @BindView(R.id.pic_back)
    ImageView picBack;
    private PopupWindow popupWindow;
    /**
     * Rebuilt on each accepted tap of the sort button. The entry whose index matches the cached
     * sort order starts selected.
     */
    List<PopMenuItem> popMenuItems;
    /**
     * The last detail accepted by bindFilmDetail, null until then. The collapse listener, the
     * pager and tab setup, the sort tracking and onFollowResult each skip their film-specific work
     * while it is null.
     */
    private FilmZoomDeatil filmDetail;
    /**
     * Wall-clock time of the last popup dismissal, checked by onOrderClicked.
     */
    private long lastPopupDismissTime;
    /**
     * Loaded in bindFilmDetail right after filmDetail is set. onFollowResult returns early while
     * filmDetail is null, so it only uses these after they have been loaded.
     */
    private Drawable followBackground;
    private Drawable unfollowBackground;

    /**
     * Sets up the toolbar, the collapse listener and the sort and back buttons. None of this needs
     * film data, so it works before bindFilmDetail runs.
     */
    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs bundle) {
        super.initView(inflater, bundle);
        getToolbar().setBackgroundColor(getColorById(R.color.color_333333));
        getToolbar().setBarVisible(true);
        toolbar.setNavigationOnClickListener(v -> onBackNavClicked(v));
        setStatusBarView(toolbar);
        setStatusBarOverlayView(toolbar);

        // The compact bar with the small cover is shown only when the header is fully collapsed
        // and hidden only when it is fully expanded; states in between leave it as it is. The
        // small cover is reloaded on every collapse, and the reload is skipped while no detail is
        // bound.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, OffsetState state) {
                if (state == OffsetState.EXPANDED) {
                    // 展开状态
                    layBarInfo.setVisibility(View.GONE);
                } else if (state == OffsetState.COLLAPSED) {
                    layBarInfo.setVisibility(View.VISIBLE);
                    // 折叠状态
                    if (filmDetail == null) return;
                    ImageLoader.getInstance().loadRoundImage(getActivity2(), filmDetail.getMovieCoverUrl(), imFilmCoverSmall, 2);
                }
            }
        });
        ClickUtils.setOnClick(layDrop, v -> onOrderClicked(v));
        ClickUtils.setOnClick(picBack, v -> onBackClicked(v));
    }

    @SensorsDataInstrumented
    private void onBackNavClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        getActivity2().onBackPressed();
    }

    @SensorsDataInstrumented
    private void onOrderClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // A tap within 300 ms of the last dismissal is ignored, so the tap that closed the popup
        // does not reopen it at once. For example, if the popup was dismissed at 1000 ms, a tap at
        // 1200 ms is dropped and one at 1301 ms opens it.
        if (System.currentTimeMillis() - lastPopupDismissTime > 300) {
            popMenuItems = new ArrayList<>();
            // The stored value is the chosen index as a string, written by onOrderSelected. With
            // nothing stored it defaults to "0", so the first entry is marked selected.
            String by = CacheManager.getInstance().getString("film_zoom_order_by", "0");
            popMenuItems.add(new PopMenuItem("互动时间", by.equals("0")));
            popMenuItems.add(new PopMenuItem("发布时间", by.equals("1")));
            popMenuItems.add(new PopMenuItem("笔记热度", by.equals("2")));
            // The arrow turns up here and back down in onPopupDismissed.
            imIcon.setImageDrawable(getDrawableById(R.mipmap.pic_up));
            showPopupMenu(popMenuItems);
        }
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        getActivity2().onBackPressed();
    }

    /**
     * Builds a navigator with one title, made of the discussion string, the note count and a
     * closing parenthesis, then ties it to the pager. bindFilmDetail calls it after initViewPager.
     */
    private void initIndicator() {
        discussTitles = new ArrayList<>();
        if (filmDetail == null) return;
        discussTitles.add(getActivity2().getString(R.string.film_disscuss) + filmDetail.getMovieNoteNum() + ")");
        commonNavigator = new CommonNavigator(getActivity2());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return discussTitles == null ? 0 : discussTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTitle title = new ColorTitle(context);
                //设置标题左右的padding
                title.setTitlePadding(32);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.BLACK);
                title.setText(discussTitles.get(position));
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title.setTextSize(16);
                // Each title captures its own position, so tapping it moves the pager to that
                // page.
                title.setOnClickListener(view -> onTitleClicked(position, view));
                return title;
            }

            private void onTitleClicked(int index, View v) {
                viewPagerContent.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 32 dp width set below instead of
                // matching the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //指示器颜色
                indicator.setColors(getColorById(R.color.color_E02128));
                //指示器圆角
                indicator.setRoundRadius(DensityUtil.dp2px(context, 3));
                //指示器宽度
                indicator.setLineWidth(DensityUtil.dp2px(context, 32));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // commonNavigator.notifyDataSetChanged() is called after the navigator is set on the indicator.
        commonNavigator.notifyDataSetChanged();
        // Feeds the pager's scroll and selection events to the indicator, so the underline follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPagerContent);
    }


    /**
     * Creates one discussion fragment for the film id. The adapter reports a fixed count of 1,
     * which matches the single tab built in initIndicator.
     */
    private void initViewPager() {
        final ArrayList<Fragment> fragments = new ArrayList<>();
        if (filmDetail == null) return;
        fragments.add(FragmentFilmZoomDiscuss.newInstance(filmDetail.getId()));
        // Uses the activity's fragment manager, so the pager's fragment is managed at activity
        // level.
        viewPagerContent.setAdapter(new FragmentPagerAdapter(getActivity2().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    /*弹窗*/
    public void showPopupMenu(final List<PopMenuItem> popMenuItems) {
        // The popup, its RecyclerView, adapter and item click handler are built only on the first
        // call; later calls just show the same popup again. showAsDropDown takes pixel offsets, so
        // only the horizontal shift is converted from dp: the popup appears below imIcon, 120 dp
        // to the left and 55 px down.
        final Activity activity = getActivity2();
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);

            RecyclerView recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            //添加分割线
            recyclerView.addItemDecoration(new MyDecoration(getActivity2(), LinearLayoutManager.VERTICAL));
            //创建布局管理
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            //创建Adapter并设置PopupWindow的contentView
            final PopupListAdapter adapter = new PopupListAdapter(popMenuItems);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener((quickAdapter, view, position) -> onOrderSelected(popMenuItems, adapter, quickAdapter, view, position));

            Drawable drawable = activity.getResources().getDrawable(R.drawable.pop_bg_grey);
            popupWindow.setBackgroundDrawable(drawable);

            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A touch outside the popup dismisses it. That runs onPopupDismissed, which records
            // the time used by the 300 ms guard.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(recyclerView);
            popupWindow.setOnDismissListener(() -> onPopupDismissed());
        }
        // 相对某个控件的位置弹出
        popupWindow.showAsDropDown(imIcon, -DensityUtil.dp2px(getActivity2(), 120), 55);
    }

    /**
     * Handles a choice in the popup. It posts the index in a PositionedRef, caches it as the new
     * sort order, marks it as the only selected entry, schedules the popup to close and posts a
     * TextHolder. When a detail is bound, it also tracks the choice's label with the film id and
     * name. For example, position 1 caches "1" and tracks the publish-time label.
     */
    private void onOrderSelected(List<PopMenuItem> popMenuItems, PopupListAdapter adapter, BaseQuickAdapter quickAdapter, View view, int position) {
        EventBus.getDefault().post(new PositionedRef(this, position));
        CacheManager.getInstance().put("film_zoom_order_by", "" + position);
        // Every item's flag is cleared before the chosen one is set, so exactly one entry ends up
        // selected.
        Observable.fromIterable(popMenuItems).subscribe(FilmZoomView::setItemUnselected, FilmZoomView::logError);
        PopMenuItem popMenuItem = popMenuItems.get(position);
        popMenuItem.setSelected(true);
        adapter.notifyDataSetChanged();
        //延时结束popupWindow
        Disposable disposable = Observable.create(emitter -> emitEmptyString(emitter))
                .delay(500, TimeUnit.MICROSECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(o -> isPopupShowing(o))
                .subscribe(o -> dismissPopup(o), FilmZoomView::logThrowable);
        // The delayed dismissal runs on the main thread. Its filter drops the emission if the
        // popup has already closed, and the disposable is kept in the inherited subscriptions
        // collection.
        subscriptions.add(disposable);
        EventBus.getDefault().post(new TextHolder("fragmentDiscuss"));

        String str = "";
        // Turns the index into the label used for tracking; any other position leaves the label
        // empty.
        switch (position) {
            case 0: {
                str = "互动时间";
            }
            break;
            case 1: {
                str = "发布时间";
            }
            break;
            case 2: {
                str = "笔记热度";
            }
            break;
        }
        // Only tracking needs the detail; by this point the sort change has already been cached
        // and posted.
        if (filmDetail == null) return;
        EventTracker.getInstance().trackSwitchSort(str, "影视聚合页", filmDetail.getId(), filmDetail.getMovieName());
    }

    private static void setItemUnselected(PopMenuItem item) {
        item.setSelected(false);
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void emitEmptyString(ObservableEmitter emitter) {
        emitter.onNext("");
    }

    /**
     * Ignores the emitted value; serves as the filter that lets the delayed dismissal skip a popup
     * that is no longer showing.
     */
    private boolean isPopupShowing(Object o) {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void dismissPopup(Object o) {
        popupWindow.dismiss();
    }

    private static void logThrowable(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void onPopupDismissed() {
        lastPopupDismissTime = System.currentTimeMillis();
        imIcon.setImageDrawable(getDrawableById(R.mipmap.pic_down));
    }


    /**
     * Entry point for film data. A null detail, or one with an empty id, is ignored and leaves the
     * page unchanged. The field is assigned before initViewPager and initIndicator because both
     * return early while it is null.
     */
    public void bindFilmDetail(FilmZoomDeatil detail) {
        if (detail == null || CommonUtils.isEmpty(detail.getId())) return;
        filmDetail = detail;
        initViewPager();
        initIndicator();
        ClickUtils.setOnClick(collapsingToolbarLayout, view -> openFilmDetail(detail, view));
        ImageLoader.getInstance().loadRoundImage(getActivity2(), detail.getMovieCoverUrl(), imFilm, 6);
        tvFilmName.setText(detail.getMovieName());
        tvFilmTitle.setText(detail.getMovieName());
        // Joins premiere time and production address with a spaced slash; for example, "2019" and
        // "X" give "2019 / X".
        tvFilmArea.setText(detail.getMoviePremiereTime() + " " + "/" + " " + detail.getMovieProductAddress());
        // Only the first director is shown, followed by the starring list with its slashes turned
        // into spaces. For example, director "A/B" and starring "X/Y" give "A / X Y". If splitting
        // throws, the array is empty and the raw director value is used instead.
        String []movieDirector=null;
        try {
            movieDirector=detail.getMovieDirector().split("/");
        }catch (Exception e){
            movieDirector=new String[0];
        }

        String starring = detail.getMovieStarring() == null ? "" : detail.getMovieStarring().replace("/", " ");
        if (movieDirector == null||movieDirector.length<1) {
            tvActor.setText(detail.getMovieDirector() + " " + "/" + " " + starring);
        } else {
            tvActor.setText(movieDirector[0] + " " + "/" + " " + starring);
        }

        followBackground = getDrawableById(R.drawable.bg_12_yellow);
        unfollowBackground = getDrawableById(R.drawable.bg_12_grey);

        ClickUtils.setOnClick(tvState, view -> onFollowClicked(detail, view));
        // isFollow "1" shows the follow label on the yellow background, and any other value shows
        // the followed label on grey. isFollow and isDistinguish are compared with equals, so both
        // must be non-null.
        if (detail.getIsFollow().equals("1")) {
            tvState.setText("关注");
            tvState.setBackground(followBackground);
        } else {
            tvState.setBackground(unfollowBackground);
            tvState.setText("已关注");
        }
        //设置已公布状态
        if (detail.getIsDistinguish().equals("2")) {
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.INVISIBLE);
        }
        //设置发布按钮
        ClickUtils.setOnClick(btJoin, view -> onReloadClicked(view));
    }

    /**
     * Ignores the clicked view and opens the detail screen for the bound film.
     */
    private static void openFilmDetail(FilmZoomDeatil detail, View view) {
        FilmDetailActivity.start(detail);
    }

    /**
     * Follows straight away when isFollow is "1"; otherwise only the confirm action of the dialog
     * posts the event. Either way this method only posts a NamedRef carrying this view. The button
     * and filmDetail change only when onFollowResult is later called with the outcome.
     */
    private void onFollowClicked(FilmZoomDeatil detail, View view) {
        //若为关注 直接无弹窗关注， 若为已关注，弹窗提示后设置
        if (detail.getIsFollow().equals("1")) {   // 1 未关注 传 2  2 已关注 传 1
            EventTracker.getInstance().trackFollowMovie("影视聚合页", detail.getId(), detail.getMovieName());
            EventBus.getDefault().post(new NamedRef((detail.getIsFollow().equals("1")) ? "2" : "1", this));
        } else {
            DialogUtils.showConfirmDialogWithTitle(getActivity2(),
                    "提示",
                    "取消关注后，将不能在首页-关注看到相关热门笔记，确定取消关注吗?",
                    () -> postFollowToggle(detail),
                    "确定");
        }
    }

    /**
     * Reads isFollow when the user confirms, so from the followed state it posts "1".
     */
    private void postFollowToggle(FilmZoomDeatil detail) {
        EventBus.getDefault().post(new NamedRef((detail.getIsFollow().equals("1")) ? "2" : "1", this));
    }

    /**
     * Asks for camera and storage permissions; onPermissionResult receives a single Boolean and
     * decides whether the post screen opens.
     */
    @SensorsDataInstrumented
    private void onReloadClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        new PermissionRequester(getActivity2())
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(Boolean granted) {
        if (granted) {
            ReleasePost post = new ReleasePost();
            // Reads the detail from the hosting FilmZoomActivity, not from filmDetail. The view
            // must sit inside that activity, and its detail must be set, or the cast or the field
            // reads below fail.
            FilmZoomDeatil deatil = ((FilmZoomActivity) getActivity2()).getMovieDetail();
            post.filmInfo.coverUrl = deatil.getMovieCoverUrl();
            post.filmInfo.id = deatil.getId();
            post.filmInfo.name = deatil.getMovieName();
            post.filmInfo.noteCount = deatil.getMovieNoteNum();
            post.filmInfo.productionAddress = deatil.getMovieProductAddress();
            post.filmInfo.premiereAt = deatil.getMoviePremiereTime();
            post.filmInfo.starring = deatil.getMovieStarring();
            post.filmInfo.themeName = deatil.getMovieTheme();

            post.index = "3";
            ReleaseActivity.start(post, PageType.DEFAULT);
        } else {
            showTip("请授权读取存储权限");
        }
    }

    /**
     * Applies a follow outcome. "2" marks the film followed, with the grey background and followed
     * label. Any other value marks it unfollowed, with isFollow set to "1". On both branches
     * AppConfig.RefreshFlags.followFilmChanged ends up true. Nothing happens before a detail is
     * bound, and result must be non-null.
     */
    public void onFollowResult(String result) {
        if (filmDetail == null) return;
        if (result.equals("2")) {
            //关注成功，状态改变
            filmDetail.setIsFollow("2");
            tvState.setBackground(unfollowBackground);
            tvState.setText("已关注");
            showTip("关注成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
        } else {
            //取消成功，状态改变
            tvState.setText("关注");
            filmDetail.setIsFollow("1");
            tvState.setBackground(followBackground);
            showTip("取消成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
            AppConfig.RefreshFlags.followFilmChanged = true;
        }
        // 记录关注状态已变化
        AppConfig.RefreshFlags.followFilmChanged = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_film_zoom;
    }
}
