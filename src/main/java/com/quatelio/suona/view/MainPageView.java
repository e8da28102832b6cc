/*
 * Home page with two tabs, followed at index 0 and recommended at index 1, shown in a swipeable
 * pager with a MagicIndicator tab strip placed in the tab area. initView inflates the indicator
 * and fills tabTitles. It then builds the pager before the navigator, because the navigator's
 * adapter reads tabTitles and ViewPagerHelper binds the indicator to the pager. The followed tab
 * is gated by login: a logged-out user who selects it through a page change or a title tap is sent
 * to the login screen, and the pager stays on or returns to recommended. The page opens on
 * recommended, and updateMessageCount drives the unread badge from AppConfig.
 */
package com.quatelio.suona.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.fragment.FragmentFollowed;
import com.quatelio.suona.presenter.fragment.FragmentRecommend;
import com.quatelio.suona.view.weidget.ColorTitle;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.CommonCallBack;
import unnamed.DensityUtil;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.PageType;
import unnamed.AppConfig;
import unnamed.UserSession;

public class MainPageView extends BaseToolbarView {
    @BindView(R.id.view_pager_content)
    CanDragViewpager viewPagerContent;
    /**
     * Not bound by id; initView assigns it from a separately inflated layout and adds it to
     * LayTab.
     */
    MagicIndicator magicIndicator;
    @BindView(R.id.lay_tab)
    ViewGroup LayTab;
    @BindView(R.id.badge_right)
    TextView textMessageCount;
    @BindView(R.id.right_content)
    View btMessage;
    @BindView(R.id.bt_search)
    View btSearch;

    private ArrayList<String> tabTitles;
    ArrayList<Fragment> fragments;
    CommonNavigator commonNavigator;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        setStatusBarTransparent();
        // Inflated without a parent so it can be attached to LayTab below.
        View viewIndicator = inflater.inflate(R.layout.magic_indicator_view, null);
        magicIndicator = viewIndicator.findViewById(R.id.magic_indicator);
        getToolbar().setBackgroundColor(getColorById(R.color.white));
        getToolbar().setBarVisible(true);
        ClickUtils.bindClick(this, this.btMessage);
        ClickUtils.bindClick(this, this.btSearch);
        LayTab.addView(magicIndicator);
        tabTitles = new ArrayList<>();
        tabTitles.add(this.getActivity2().getString(R.string.follow));
        tabTitles.add(this.getActivity2().getString(R.string.recommend));
        initViewPager();
        initNavigator();
    }

    /**
     * 重置fragment的可见性
     */
    public void resetFragmentVisibility() {
        // Does nothing before initViewPager has created the list.
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            fragment.setUserVisibleHint(false);
        }
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        FragmentFollowed fragmentFollowed = FragmentFollowed.newInstance(2, UserSession.getInstance().getUserId(), PageType.INDEX_PAGE,"");
        // Only the followed fragment gets showHeader set here.
        fragmentFollowed.showHeader = true;
        fragments.add(fragmentFollowed);
        fragments.add(FragmentRecommend.newInstance());
        // Keeps both pages' fragments attached while the other one is shown.
        viewPagerContent.setOffscreenPageLimit(2);
        viewPagerContent.setAdapter(new FragmentPagerAdapter(getActivity2().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Returns the same prebuilt instances each time; getCount is fixed at 2 to match
                // the two entries added above.
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Posted to the pager's queue so it runs after this setup completes, and the page opens on
        // recommended.
        viewPagerContent.post(() -> showRecommendPage());
        // The login state is passed to setScanScroll once here; initLoginCheck passes it again
        // later.
        viewPagerContent.setScanScroll(UserSession.getInstance().isLoggedIn());
        viewPagerContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While logged out, any scroll disables the indicator.
                if (!UserSession.getInstance().isLoggedIn()) {
                    magicIndicator.setEnabled(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Landing on page 0 while logged out moves back to page 1, keeps the indicator on
                // 1, opens login, and records a login start under the home label.
                if (position == 0 && !UserSession.getInstance().isLoggedIn()) {
                    viewPagerContent.setCurrentItem(1);
                    magicIndicator.onPageSelected(1);
                    BasePresentActivity.navigate("/activity/LoginRegisterActivity");
                    EventTracker.getInstance().trackStartLogIn("首页");
                } else {
                    // Guards against the indicator being absent before initView has assigned it.
                    if (magicIndicator == null) return;
                    magicIndicator.onPageSelected(position);
                    // Entering one tab ends the other's tab-page tracking; the recommended tab is
                    // tracked under the label meaning latest.
                    if (position == 0) {
                        EventTracker.getInstance().trackStartTabPage("首页", "关注");
                        EventTracker.getInstance().trackEndTabPage("首页", "最新");
                    } else {
                        EventTracker.getInstance().trackStartTabPage("首页", "最新");
                        EventTracker.getInstance().trackEndTabPage("首页", "关注");
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 显示推荐页
     */
    private void showRecommendPage() {
        // The null check covers the posted call running after unbind has cleared viewPagerContent.
        if (viewPagerContent != null) viewPagerContent.setCurrentItem(1, false);
    }

    /**
     * 切换页
     *
     * @param cat 页面位置
     */
    public void selectPage(int cat) {
        // No range check: cat must be 0 or 1, and selecting 0 while logged out triggers the
        // redirect in onPageSelected.
        viewPagerContent.setCurrentItem(cat);
    }

    /**
     * 设置登陆状态
     */
    public void initLoginCheck() {
        // Refreshes the login state passed to the pager, and gives it a callback that opens login
        // with PageType.DEFAULT.
        viewPagerContent.setScanScroll(UserSession.getInstance().isLoggedIn());
        viewPagerContent.setCommonCallBack(new CommonCallBack() {
            @Override
            public void onCallBack(Object pos) {
                LoginRegisterActivity.start(PageType.DEFAULT);
            }
        });
        viewPagerContent.setToLogin(UserSession.getInstance().isLoggedIn());
    }

    private void initNavigator() {
        commonNavigator = new CommonNavigator(getActivity2());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // tabTitles is already filled when initView reaches initNavigator; the null check
                // only matters if the count is asked for earlier.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTitle colorTitle = new ColorTitle(context);
                colorTitle.setTitlePadding(32);
                colorTitle.setNormalColor(Color.GRAY);
                colorTitle.setSelectedColor(Color.BLACK);
                colorTitle.setText(tabTitles.get(index));
                colorTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                colorTitle.setTextSize(16);
                // Clicks go through onTabClicked so the followed tab can check login before the
                // page changes.
                colorTitle.setOnClickListener(view -> onTabClicked(index,view));
                return colorTitle;
            }
            private void onTabClicked(int index,View view){
                // A logged-out tap on index 0 opens login and leaves the pager where it is; a tap
                // on index 1 always switches.
                if (index == 0) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        viewPagerContent.setCurrentItem(index);
                    } else {
                        BasePresentActivity.navigate("/activity/LoginRegisterActivity");
                        EventTracker.getInstance().trackStartLogIn("首页");
                    }
                } else {
                    viewPagerContent.setCurrentItem(index);
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getColorById(R.color.color_E02128));
                // A line indicator in the color_E02128 resource color, with 3dp rounded corners.
                indicator.setRoundRadius(DensityUtil.dp2px(context, 3));
                return indicator;
            }
        });
        // Setting the navigator and then notifying builds the title views from the adapter; bind
        // feeds the pager's scroll and selection events to the indicator.
        magicIndicator.setNavigator(commonNavigator);
        commonNavigator.notifyDataSetChanged();
        ViewPagerHelper.bind(magicIndicator, viewPagerContent);
    }

    /**
     * 更新消息未读数量
     */
    public void updateMessageCount() {
        // 0 hides the badge, 57 shows "57", and 150 shows "99+".
        if (AppConfig.unreadCount > 0) {
            textMessageCount.setVisibility(View.VISIBLE);
            if (AppConfig.unreadCount > 99) {
                textMessageCount.setText("99+");
            } else {
                textMessageCount.setText(AppConfig.unreadCount + "");
            }
        } else {
            textMessageCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_page;
    }
}
