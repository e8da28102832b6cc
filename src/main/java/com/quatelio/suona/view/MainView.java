/*
 * Hosts the app's two main sections, home and mine, as fragments stacked in one container. They
 * are switched by hide/show transactions, under a bottom bar with two text tabs and a post button.
 * currentTab, fragments and tabIcons are shared state: showFragment swaps fragments and updates
 * currentTab, and updateTabStyle repaints the tabs from tabIcons, which initTabIcons must fill
 * first. The mine tab needs login; the post button needs login and a bound phone. The home tab
 * uses a gesture detector, and a double tap also posts a HomeDoubleTapEvent on EventBus after 300
 * ms.
 */
package com.quatelio.suona.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;
import com.quatelio.suona.presenter.activity.useraccount.BindPhoneFirstActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.SearchReleaseFilmActivity;
import com.quatelio.suona.presenter.fragment.FragmentMainPage;
import com.quatelio.suona.presenter.fragment.FragmentMine;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.BaseToolbarView;
import unnamed.CacheManager;
import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.HomeDoubleTapEvent;
import unnamed.PageType;
import unnamed.TapCallback;
import unnamed.TapGestureListener;
import io.reactivex.disposables.Disposable;
import unnamed.UserSession;
import unnamed.ClickUtils;

public class MainView extends BaseToolbarView {

    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.tv_mine)
    TextView tvMine;
    @BindView(R.id.bt_post)
    ImageButton btPost;

    /**
     * Index 0 is home and 1 is mine; currentTab indexes this array.
     */
    final Fragment[] fragments = new Fragment[2];
    private FragmentMainPage mainPageFragment;
    private FragmentMine mineFragment;
    /**
     * Starts at 0, matching the home fragment shown by the first transaction.
     */
    private int currentTab;
    ArrayList<Drawable> tabIcons;

    @SuppressLint("CheckResult")
    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs savedInstanceState) {
        super.initView(inflater, savedInstanceState);
        refreshStatusBar();
        getToolbar().setBarVisible(false);
        mainPageFragment = FragmentMainPage.newInstance();
        fragments[0] = mainPageFragment;
        mineFragment = FragmentMine.newInstance();
        fragments[1] = mineFragment;
        // Both are added once, tagged with their class simple name; mine is added first and
        // hidden, home is shown.
        getActivity2().getSupportFragmentManager().beginTransaction()
                .add(R.id.lay_contain, fragments[1], getFragmentTag(fragments[1]))
                .add(R.id.lay_contain, fragments[0], getFragmentTag(fragments[0]))
                .show(fragments[0])
                .hide(fragments[1])
                .commit();
        ClickUtils.setOnClick(btPost, view -> onBackClicked(view));
        ClickUtils.setOnClick(tvMine, view -> onReloadClicked(view));
        GestureDetector tabTouchListener = new GestureDetector(getActivity2(), new TapGestureListener(new TapCallback() {
            @Override
            public void onSingleTap() {
                resetTabSelection();
            }

            @Override
            public void onDoubleTap() {
                resetTabSelection();
                Object o = "";
                // A one-shot stream that emits a placeholder after a 300 ms delay; its disposable
                // goes into subscriptions so it can be cancelled with the view.
                Disposable disposable = Observable.create(emitter -> {
                    Object t = o;
                    emitter.onNext(t);
                }).delay(300L, TimeUnit.MILLISECONDS).subscribe(object -> {
                    EventBus.getDefault().post(new HomeDoubleTapEvent());
                });
                subscriptions.add(disposable);
            }
        }));
        // Every touch on the home tab goes to the detector; single and double taps both select
        // home.
        tvHome.setOnTouchListener((view, motionEvent) -> onTabTouch(tabTouchListener, view, motionEvent));
        initTabIcons();
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Logged out opens login; logged in without a phone opens phone binding and tracks it;
        // otherwise a draft cached under "release_content" plus the user id reopens
        // ReleaseActivity, or else a new ReleasePost starts the film search, with index "1" in
        // both cases.
        if (UserSession.getInstance().isLoggedIn()) {
            if (UserSession.getInstance().isBindPhone()) {
                ReleasePost releasePost = CacheManager.getInstance().get("release_content" + UserSession.getInstance().getUserId(), ReleasePost.class);
                if (releasePost != null) {
                    releasePost.index = "1";
                    ReleaseActivity.start(releasePost, PageType.HOME);
                } else {
                    ReleasePost data = new ReleasePost();
                    data.index = "1";
                    SearchReleaseFilmActivity.start(getActivity2(), data, PageType.DEFAULT);
                }
                EventTracker.getInstance().trackClickNote();
            } else {
                BindPhoneFirstActivity.start(PageType.DEFAULT);
                EventTracker.getInstance().trackStartBinding("发布笔记", UserSession.getInstance().getUserId(), UserSession.getInstance().getNickname(), "");
            }
        } else {
            LoginRegisterActivity.start(PageType.DEFAULT);
        }
    }

    @SensorsDataInstrumented
    private void onReloadClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Same gating as switchTab(1); the cast requires the host activity to be MainActivity.
        if (UserSession.getInstance().isLoggedIn()) {
            showFragment(1);
            updateTabStyle(1);
        } else {
            ((MainActivity) getActivity2()).openMinePage();
            EventTracker.getInstance().trackStartLogIn("写笔记");
        }
    }

    private static boolean onTabTouch(GestureDetector tabTouchListener, View view, MotionEvent motionEvent) {
        tabTouchListener.onTouchEvent(motionEvent);
        // Consuming each event, including the first down, lets the detector receive the whole
        // gesture.
        return true;
    }

    private void resetTabSelection() {
        showFragment(0);
        updateTabStyle(0);
    }


    /**
     * 派发给对应的Fragment
     *
     * @param mainPos 大类 0：首页  1:我的
     * @param subPos  小类
     */
    public void dispatchToFragment(int mainPos, int subPos) {
        // Any other mainPos is ignored.
        switch (mainPos) {
            case 0:
                mainPageFragment.setTabIndex(subPos);
                break;
            case 1:
                mineFragment.setTabIndex(subPos);
                break;
        }
    }

    /**
     * 切换tab
     *
     * @param pos 0.首页 1.我的
     */
    public void switchTab(int pos) {
        // Only the mine tab is gated; a logged-out user is sent through MainActivity.openMinePage
        // instead of switching.
        if (pos == 1) {
            if (UserSession.getInstance().isLoggedIn()) {
                showFragment(pos);
                updateTabStyle(pos);
            } else {
                ((MainActivity) getActivity2()).openMinePage();
                EventTracker.getInstance().trackStartLogIn("写笔记");
            }
        } else {
            showFragment(pos);
            updateTabStyle(pos);
        }
    }

    private void initTabIcons() {
        tabIcons = new ArrayList<>();
        tabIcons.add(getDrawableById(R.mipmap.pic_home));
        tabIcons.add(getDrawableById(R.mipmap.pic_home_grey));
        tabIcons.add(getDrawableById(R.mipmap.pic_mine));
        tabIcons.add(getDrawableById(R.mipmap.pic_mine_grey));
        // Bounds must be set by hand because setCompoundDrawables draws with each drawable's own
        // bounds; here the height comes from getMinimumHeight.
        Observable.fromIterable(tabIcons).subscribe(drawable -> setIconBounds(drawable));
    }

    private static void setIconBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
    }

    private String getFragmentTag(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    private void showFragment(int targetPosition) {
        // Returns early when the tab is already shown, so no empty transaction is made.
        if (currentTab == targetPosition) {
            return;
        }

        this.getActivity2().getSupportFragmentManager()
                .beginTransaction()
                .hide(fragments[currentTab])
                .show(fragments[targetPosition])
                .commitAllowingStateLoss();
        currentTab = targetPosition;
        // Clears the visible hint on the fragment that was just hidden.
        switch (targetPosition) {
            case 0:
                fragments[1].setUserVisibleHint(false);
                break;
            case 1:
                fragments[0].setUserVisibleHint(false);
                break;
        }
    }

    private void updateTabStyle(int index) {
        // tabIcons order: 0 home selected, 1 home grey, 2 mine selected, 3 mine grey; any other
        // index changes nothing.
        switch (index) {
            case 0:
                tvHome.setTextColor(getColorById(R.color.black));
                tvMine.setTextColor(getColorById(R.color.text_unselected));
                tvHome.setCompoundDrawables(null, tabIcons.get(0), null, null);
                tvMine.setCompoundDrawables(null, tabIcons.get(3), null, null);
                break;
            case 1:
                tvHome.setTextColor(getColorById(R.color.text_unselected));
                tvMine.setTextColor(getColorById(R.color.black));
                tvHome.setCompoundDrawables(null, tabIcons.get(1), null, null);
                tvMine.setCompoundDrawables(null, tabIcons.get(2), null, null);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
