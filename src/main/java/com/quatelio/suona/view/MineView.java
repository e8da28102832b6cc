/*
 * Builds the current user's own profile page: a header with avatar, name, signature, gender icon
 * and counts, above a three-page ViewPager (notes, watched, saved) linked to a custom TabLayout.
 * initView creates the three fragments with the session user id and PageType.MINE. It installs
 * custom tab views whose bold text follows the selection, and binds clicks for the toolbar icons,
 * fans, followed and edit views. onBeanReceived fills the header and tab labels from a UserInfo. A
 * bottom PopupWindow with alternating tips appears on tabs 0 and 1 once showNetError(true) has set
 * autoPopupOnTab, and it is dismissed on tab 2.
 */
package com.quatelio.suona.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.ViewPagerAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.UserInfo;
import com.quatelio.suona.presenter.activity.PicLookUpActivity;
import com.quatelio.suona.presenter.fragment.FragmentMineFollow;
import com.quatelio.suona.presenter.fragment.FragmentNote;
import com.quatelio.suona.presenter.fragment.MyFilmNoteFragment;
import com.quatelio.suona.view.weidget.SmartToolbar;
import com.quatelio.suona.view.weidget.scrollnumber.MultiScrollNumber;
import com.quatelio.suona.view.weidget.tablayout.TabLayout;

import java.util.ArrayList;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.CommonUtils;
import unnamed.DensityUtil;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.ImageLoader;
import unnamed.ImageType;
import unnamed.PageType;
import unnamed.UpdateChecker;
import unnamed.UserSession;

/**
 * 描述： 我的界面的视图层
 */


public class MineView extends BaseToolbarView {

    @BindView(R.id.smart_tool_bar)
    SmartToolbar smartToolBar;
    @BindView(R.id.head_image)
    ImageView headImage;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.sign)
    TextView sign;
    @BindView(R.id.sex_image)
    ImageView sexImage;
    @BindView(R.id.fans_count)
    TextView fansCount;
    @BindView(R.id.follow_count)
    TextView followCount;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewpager;
    @BindView(R.id.bt_fans)
    LinearLayout btFans;
    @BindView(R.id.bt_followed)
    LinearLayout btFollowed;
    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @BindView(R.id.cording_layout)
    CoordinatorLayout cordingLayout;
    @BindView(R.id.to_modify)
    TextView toModify;
    @BindView(R.id.statusbar)
    View statusbar;
    @BindView(R.id.lay_mine)
    View layMine;
    @BindView(R.id.jinxuan)
    MultiScrollNumber jinxuan;
    @BindView(R.id.huozan)
    MultiScrollNumber huozan;

    /**
     * Raw portrait value from the last UserInfo. While it is empty, getPortraitUrl falls back to a
     * bundled asset.
     */
    private String portrait = "";
    //状态变量，用来控制何时开始pop显示
    boolean autoPopupOnTab = false;

    /**
     * Written only by the tab listener: 0 notes, 1 watched, 2 saved.
     */
    public int currentTab = 0;

    /**
     * Kept so onBeanReceived can rewrite the labels with counts after the tabs exist.
     */
    private TextView watchedTabText;
    private TextView favTabText;
    private TextView noteTabText;

    /**
     * Kept so hideNoteFragment and setFragmentsHidden can forward hidden state; null until
     * initView runs.
     */
    private MyFilmNoteFragment watchedFragment;
    private FragmentNote noteFragment;
    private FragmentMineFollow followFragment;

    private PopupWindow popupWindow; // 底部悬浮窗
    /**
     * Set by showPopup and cleared only by dismissPopup, so the same window is not shown twice.
     */
    private boolean popupShowing;
    View popupView;
    TextView popupTipText;
    /**
     * Paired by index: tipTexts[i] is shown over tipImages[i].
     */
    private int[] tipTexts = {R.string.dialog_tips,R.string.dialog_tips2};
    private int[] tipImages = {R.mipmap.bg_yindao1,R.mipmap.bg_yindao2};
    /**
     * Chooses which pair showPopup uses next. It starts false, so the first popup uses index 1.
     */
    private boolean tipToggled= false;

    /**
     * Does nothing until initView has created the notes fragment.
     */
    public void hideNoteFragment() {
        if (noteFragment == null) {
            return;
        }
        noteFragment.onHiddenChanged(true);
    }

    /**
     * Only stores the flag. The popup appears on the next selection of tab 0 or 1, not right away.
     */
    public void showNetError(boolean autoPopupOnTab) {
        this.autoPopupOnTab = autoPopupOnTab;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        // The base toolbar is hidden and the status bar made transparent, then the statusbar
        // spacer is sized to the real status bar height so content starts below it.
        getToolbar().setBarVisible(false);
        setStatusBarTransparent();
        adjustStatusBarHeight();

        smartToolBar.setLeftIcon(R.mipmap.icon_set_up);
        smartToolBar.setRightIcon(R.mipmap.icon_share);
        // The left settings icon gets a badge when UpdateChecker reports an update.
        if(UpdateChecker.hasUpdate()){
            smartToolBar.showLeftBadge();
        }

        // The order in which fragments are added fixes tab positions 0, 1 and 2, which the
        // listener below switches on.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity2().getSupportFragmentManager());
        noteFragment = FragmentNote.newInstance();
        adapter.addFragment(noteFragment, "笔记");

        watchedFragment = MyFilmNoteFragment.newInstance(UserSession.getInstance().getUserId(), PageType.MINE);

        adapter.addFragment(watchedFragment, "看过");
        followFragment = FragmentMineFollow.newInstance(UserSession.getInstance().getUserId(), PageType.MINE);
        adapter.addFragment(followFragment, "收藏");

        // Each tab layout is inflated without a parent, and only its tab_text TextView is kept.
        View tab1 = inflater.inflate(R.layout.tablayout_tab1, null);
        View tab2 = inflater.inflate(R.layout.tablayout_tab2, null);
        View tab3 = inflater.inflate(R.layout.tablayout_tab3, null);
        noteTabText = (TextView) tab1.findViewById(R.id.tab_text);
        watchedTabText = (TextView) tab2.findViewById(R.id.tab_text);
        favTabText = (TextView) tab3.findViewById(R.id.tab_text);

        // With three pages, a limit of 2 keeps every page within range of any current page, so
        // none is destroyed on a tab switch.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);

        // The paints are captured once; toggling fake bold on them changes the tab text weight
        // without replacing views.
        final TextPaint noteTabPaint = noteTabText.getPaint();
        final TextPaint watchedPaint = watchedTabText.getPaint();
        final TextPaint favPaint = favTabText.getPaint();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection bolds exactly one paint. Tabs 0 and 1 show the popup only when
                // autoPopupOnTab is set, and tab 2 always dismisses it. Tabs 0 and 2 also send
                // start and end tab events to EventTracker, while tab 1 sends none.
                switch (tab.getPosition()) {
                    case 0:
                        if(autoPopupOnTab){
                            showPopup();
                        }
                        noteTabPaint.setFakeBoldText(true);
                        watchedPaint.setFakeBoldText(false);
                        favPaint.setFakeBoldText(false);
                        currentTab = 0;
                        EventTracker.getInstance().trackStartTabPage("我的",noteTabText.getText().toString());
                        EventTracker.getInstance().trackEndTabPage("我的",watchedTabText.getText().toString());
                        break;
                    case 1:
                        if(autoPopupOnTab){
                            showPopup();
                        }
                        noteTabPaint.setFakeBoldText(false);
                        watchedPaint.setFakeBoldText(true);
                        favPaint.setFakeBoldText(false);
                        currentTab = 1;
                        break;
                    case 2:
                        dismissPopup();
                        noteTabPaint.setFakeBoldText(false);
                        watchedPaint.setFakeBoldText(false);
                        favPaint.setFakeBoldText(true);
                        currentTab = 2;
                        EventTracker.getInstance().trackStartTabPage("我的",watchedTabText.getText().toString());
                        EventTracker.getInstance().trackEndTabPage("我的",noteTabText.getText().toString());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // getTabAt(0) to getTabAt(2) expect the tab layout to hold one tab per adapter page, three
        // here.
        tabLayout.getTabAt(0).setCustomView(tab1);
        tabLayout.getTabAt(1).setCustomView(tab2);
        tabLayout.getTabAt(2).setCustomView(tab3);

        ClickUtils.bindClick(this, smartToolBar.getLeftImage());
        ClickUtils.bindClick(this, smartToolBar.getRightImage());
        ClickUtils.bindClick(this, btFans);
        ClickUtils.bindClick(this, btFollowed);
        ClickUtils.bindClick(this, toModify);
        // An avatar tap records the click, then opens PicLookUpActivity with a one-item list
        // holding getPortraitUrl(), starting at index 0, with headImage as the source view.
        ClickUtils.setOnClick(headImage, view -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            ArrayList<String> list = new ArrayList<>();
            list.add(getPortraitUrl());
            PicLookUpActivity.launch(getActivity2(), headImage, list, 0, "我的个人主页", null, "");
        });

        // The counters are styled only here; their values arrive later through setNumber in
        // onBeanReceived.
        jinxuan.setTextColors(new int[]{R.color.color_666666, R.color.color_666666, R.color.color_666666, R.color.color_666666});
        jinxuan.setTextSize(11);
        huozan.setTextColors(new int[]{R.color.color_666666, R.color.color_666666, R.color.color_666666, R.color.color_666666});
        huozan.setTextSize(11);
    }


    /**
     * Calls onHiddenChanged directly on each fragment that is not null.
     */
    public void setFragmentsHidden(boolean hidden) {
        if (noteFragment != null) {
            noteFragment.onHiddenChanged(hidden);
        }

        if (watchedFragment != null) {
            watchedFragment.onHiddenChanged(hidden);
        }

        if (followFragment != null) {
            followFragment.onHiddenChanged(hidden);
        }
    }


    private void adjustStatusBarHeight() {
        // The cast requires the statusbar view to have LinearLayout layout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusbar.getLayoutParams();
        params.height = DensityUtil.getStatusBarHeight(getActivity2());
        statusbar.setLayoutParams(params);
    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        // The cast has no type check, so every bean that reaches this view has to be a UserInfo.
        UserInfo userInfo = (UserInfo) bean;

        // The avatar URL is built by getQiNiuWholeAdress with BIG_HEAD_IMG, and icon_default_head
        // is passed as the default image.
        ImageLoader.getInstance().loadImage(getActivity2(), FeimuApp.getInstance().getQiNiuWholeAdress(userInfo.data.portrait, ImageType.BIG_HEAD_IMG),
                headImage, R.mipmap.icon_default_head);
        portrait = userInfo.data.portrait;
        nickName.setText(userInfo.data.userName);

        // A null or empty signature shows fixed placeholder text.
        if(TextUtils.isEmpty(userInfo.data.signature)){
            sign.setText("个性签名我还在酝酿，剧情发展到位再告诉你");
        }else{
            sign.setText(userInfo.data.signature);
        }

        // Gender "1" hides the icon and "2" shows icon_man. Any other value, including null, shows
        // icon_woman.
        if("1".equals(userInfo.data.gender)){
            sexImage.setVisibility(View.GONE);
        }else if("2".equals(userInfo.data.gender)){
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.mipmap.icon_man);
        }else{
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.mipmap.icon_woman);
        }

        fansCount.setText(CommonUtils.formatCount(userInfo.data.fansNum));
        followCount.setText(CommonUtils.formatCount(userInfo.data.followNum));

        // A count is appended only when it is non-empty and not "0". For example, noteNum "12"
        // gives "笔记·12", while "0", "" or null give "笔记". The watched and saved labels follow the
        // same rule.
        if (!TextUtils.isEmpty(userInfo.data.noteNum) && !"0".equals(userInfo.data.noteNum)) {
            noteTabText.setText("笔记·" + userInfo.data.noteNum);
        } else {
            noteTabText.setText("笔记");
        }

        if (!TextUtils.isEmpty(userInfo.data.movieNum)&& !"0".equals(userInfo.data.movieNum)) {
            watchedTabText.setText("看过·" + userInfo.data.movieNum);
        } else {
            watchedTabText.setText("看过");
        }

        if (!TextUtils.isEmpty(userInfo.data.favNum)&& !"0".equals(userInfo.data.favNum)) {
            favTabText.setText("收藏·" + userInfo.data.favNum);
        } else {
            favTabText.setText("收藏");
        }

        // noteAddvNum and ownStarNum have to be decimal integer strings, since Integer.parseInt
        // converts them.
        jinxuan.setNumber(Integer.parseInt(userInfo.data.noteAddvNum));
        huozan.setNumber(Integer.parseInt(userInfo.data.ownStarNum));
    }

    /**
     * The index follows adapter order: 0 notes, 1 watched, 2 saved.
     */
    public void switchTab(int index) {
        viewpager.setCurrentItem(index);
    }

    /**
     * A null or empty portrait maps to the bundled default head asset, so the image viewer always
     * gets a URL.
     */
    public String getPortraitUrl(){
        if(TextUtils.isEmpty(portrait)){
            return "file:///android_asset/icon_default_head.png";
        }else{
            return portrait;
        }
    }

    /**
     * Builds the window on the first call and reuses it afterwards; each call swaps the tip text
     * and background.
     */
    public void showPopup(){
        if(popupShowing){
            return;
        }
        if(popupWindow==null){
            // The window has a fixed size of 194 by 151 dp and a transparent background, and a
            // touch outside does not dismiss it.
            popupWindow = new PopupWindow(getActivity2());
            //设置弹窗的宽高
            final Drawable colorDrawable = getDrawableById(R.color.transpant);
            popupWindow.setBackgroundDrawable(colorDrawable);
            popupWindow.setWidth(DensityUtil.dp2px(getActivity2(),194.0F));
            popupWindow.setHeight(DensityUtil.dp2px(getActivity2(),151.0F));
            popupWindow.setOutsideTouchable(false);//触摸外部不消失
            popupView = getActivity2().getLayoutInflater().inflate(R.layout.pop_window,null);
            popupTipText = (TextView) popupView.findViewById(R.id.tv_tips);
            popupWindow.setContentView(popupView);
        }
        // First call: tipToggled is false, so pair 1 is used and the flag becomes true. The second
        // call uses pair 0 and sets it false, and the third uses pair 1 again.
        if(tipToggled){
            popupTipText.setText(getStringById(tipTexts[0]));
            popupView.setBackground(getDrawableById(tipImages[0]));
            tipToggled = false;
        }else{
            popupTipText.setText(getStringById(tipTexts[1]));
            popupView.setBackground(getDrawableById(tipImages[1]));
            tipToggled = true;
        }
        // Anchored at the bottom of layMine, 50 dp above the bottom edge, plus the navigation bar
        // height when a navigation bar is present.
        if(DensityUtil.hasNavigationBar(getActivity2())){
            popupWindow.showAtLocation(layMine, Gravity.BOTTOM,0,DensityUtil.dp2px(getActivity2(),50.0F)+DensityUtil.getNavigationBarHeight(getActivity2()));
        }else{
            popupWindow.showAtLocation(layMine, Gravity.BOTTOM,0,DensityUtil.dp2px(getActivity2(),50.0F));
        }
        popupShowing = true;
    }

    /**
     * Does nothing before the first showPopup. Otherwise it dismisses the window and clears
     * popupShowing so the next showPopup can display again.
     */
    public void dismissPopup(){
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupShowing = false;
        }
    }
}
