/*
 * Builds the profile screen shown for another user. initView styles the toolbar and creates a
 * three-page pager (notes, watched, favourites) for the user id held by OtherCenterActivity. It
 * also wires bold tab labels, forwarding of app-bar scrolls and the click handlers. onBeanReceived
 * then fills the header, counts and follow button from a UserInfo response, or switches the button
 * to the blacklisted state on an AddFollowBlack response. userInfo, relation and blacklisted are
 * shared between that callback and the share menu, so sharing only proceeds once a UserInfo has
 * arrived. initView must run before onBeanReceived, because the tab label views that
 * onBeanReceived writes to are created in initView.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.ViewPagerAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.UserInfo;
import com.quatelio.suona.presenter.activity.PicLookUpActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;
import com.quatelio.suona.presenter.fragment.FragmentFollowed;
import com.quatelio.suona.presenter.fragment.FragmentMineFollow;
import com.quatelio.suona.presenter.fragment.MyFilmNoteFragment;
import com.quatelio.suona.view.weidget.scrollnumber.MultiScrollNumber;
import com.quatelio.suona.view.weidget.tablayout.TabLayout;
import com.bravofen.encryption.RSAHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.CommonUtils;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.ImageLoader;
import unnamed.ImageType;
import unnamed.JsonUtil;
import unnamed.PageType;
import unnamed.ShareActionListener;
import unnamed.ShareInfo;
import unnamed.AppConfig;
import unnamed.UserSession;
import unnamed.ConfirmListener;

public class OtherCenterView extends BaseToolbarView {

    @BindView(R.id.head_image)
    ImageView headImage;
    @BindView(R.id.text_follow)
    LinearLayout textFollow;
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
    @BindView(R.id.title_left)
    TextView titleLeft;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.bt_fans)
    LinearLayout btFans;
    @BindView(R.id.bt_followed)
    LinearLayout btFollowed;
    /**
     * Label views inside the custom tab layouts; they are not bound by ButterKnife, are assigned
     * in initView and later get their counts in onBeanReceived.
     */
    private TextView noteTab;
    private TextView movieTab;
    private TextView favTab;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_user_state)
    TextView tvUserState;

    private UserInfo userInfo;

    /**
     * Empty until a UserInfo arrives; getHeadImageUrl turns an empty or null value into the
     * bundled default head image.
     */
    private String headImageUrl = "";
    /**
     * Set from the relation code (true only for 3) or by an AddFollowBlack response, and handed to
     * the share dialog.
     */
    private boolean blacklisted = false;
    /**
     * Follow button backgrounds: index 0 is the grey one used for every followed or blocked state,
     * index 1 the red one used only when not following.
     */
    private ArrayList<Integer> followBgList = new ArrayList<Integer>() {{
        add(R.drawable.bg_grey_corner_follow);
        add(R.drawable.bg_red_corner);
    }};
    /**
     * Follow state icons indexed by the relation codes 0 to 3 handled in onBeanReceived, e.g.
     * relation 2 uses index 2.
     */
    private ArrayList<Integer> stateIconList = new ArrayList<Integer>() {
        {
            add(R.mipmap.icon_add);
            add(R.mipmap.icon_gou);
            add(R.mipmap.icon_huguan);
            add(R.mipmap.pic_item_block);
        }
    };
    /**
     * -1 until the first UserInfo or AddFollowBlack response; exposed through getRelation.
     */
    private int relation = -1;

    private FragmentFollowed noteFragment;
    private MyFilmNoteFragment filmNoteFragment;
    private FragmentMineFollow followFragment;

    @BindView(R.id.jinxuan)
    MultiScrollNumber jinxuan;
    @BindView(R.id.huozan)
    MultiScrollNumber huozan;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewpager;
    @BindView(R.id.appbar)
    AppBarLayout appbarLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_center;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);

        setStatusBarRed();

        getToolbar().setBackgroundResource(R.color.color_DF3137);
        getToolbar().setCustomTitle("TA的个人中心");
        getToolbar().setRightIcon(R.mipmap.pic_more_white);
        getToolbar().setLeftIcon(R.mipmap.icon_back_white);
        getToolbar().setTitleColor(getColorById(R.color.white));

        // The order in which pages are added (notes, watched, favourites) fixes the tab positions
        // 0, 1 and 2 used by the bold switch and by getTabAt below.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity2().getSupportFragmentManager());

        noteFragment = FragmentFollowed.newInstance(3, ((OtherCenterActivity) getActivity2()).getOtherUid(), PageType.OTHER_NOTE_LIST, "");
        adapter.addFragment(noteFragment, "笔记");
        filmNoteFragment = MyFilmNoteFragment.newInstance(((OtherCenterActivity) getActivity2()).getOtherUid(), PageType.OTHER_CENTER);
        adapter.addFragment(filmNoteFragment, "看过");
        followFragment = FragmentMineFollow.newInstance(((OtherCenterActivity) getActivity2()).getOtherUid(), PageType.OTHER_CENTER);
        adapter.addFragment(followFragment, "收藏");


        // Inflated with no parent; they become the custom views of the three tabs further down,
        // and their tab_text children are kept as fields for the counts.
        View v1 = inflater.inflate(R.layout.tablayout_tab1, null);
        View v2 = inflater.inflate(R.layout.tablayout_tab2, null);
        View v3 = inflater.inflate(R.layout.tablayout_tab3, null);
        noteTab = v1.findViewById(R.id.tab_text);
        movieTab = v2.findViewById(R.id.tab_text);
        favTab = v3.findViewById(R.id.tab_text);
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
        // A limit of 2 on each side keeps all three pages alive at once, so switching tabs does
        // not recreate the fragments.
        viewpager.setOffscreenPageLimit(2);

        // The paints are captured once so the listener toggles fake bold on the same TextViews
        // that serve as tab views.
        final TextPaint noteTabPaint = noteTab.getPaint();
        final TextPaint movieTabPaint = movieTab.getPaint();
        final TextPaint favTabPaint = favTab.getPaint();

        /**
         * 选中的tab文字加粗
         */
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Exactly one label is bold after each selection of positions 0 to 2; any other
                // position changes nothing.
                switch (tab.getPosition()) {
                    case 0:
                        noteTabPaint.setFakeBoldText(true);
                        movieTabPaint.setFakeBoldText(false);
                        favTabPaint.setFakeBoldText(false);
                        break;
                    case 1:
                        noteTabPaint.setFakeBoldText(false);
                        movieTabPaint.setFakeBoldText(true);
                        favTabPaint.setFakeBoldText(false);
                        break;
                    case 2:
                        noteTabPaint.setFakeBoldText(false);
                        movieTabPaint.setFakeBoldText(false);
                        favTabPaint.setFakeBoldText(true);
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

        // Runs before the offset listener is added; that listener forwards only when
        // getPageChangeListener returns non-null.
        noteFragment.initPageChangeListener();

        // i is the AppBarLayout offset and is 0 or negative, so -i is the collapsed distance in
        // pixels. Scrolls are forwarded only while it is under 300dp and the first tab is
        // selected.
        appbarLayout.addOnOffsetChangedListener((appBarLayout, i) -> {

            // For example, an offset of -120 gives 120, which is forwarded while tab 0 is selected
            // as long as 120 is below the pixel value dp2px returns for 300dp; onScroll receives
            // the raw negative offset i.
            if (-i < DensityUtil.dp2px(getActivity2(), 300.0F) && tabLayout.getSelectedTabPosition() == 0) {
                if (noteFragment.getPageChangeListener() != null) {
                    noteFragment.getPageChangeListener().onScroll(i);
                }
            }
        });

        // Indices 0 to 2 match the three pages in the adapter; the custom views are set after
        // setupWithViewPager so they attach to the tabs that call produced.
        tabLayout.getTabAt(0).setCustomView(v1);
        tabLayout.getTabAt(1).setCustomView(v2);
        tabLayout.getTabAt(2).setCustomView(v3);

        // Share, back and the head image go to method references; the fans and followed buttons,
        // and later the follow button, are bound to this view through ClickUtils.bindClick.
        ClickUtils.setOnClick(titleRight, this::onShareClick);
        ClickUtils.setOnClick(titleLeft, this::onBackClicked);
        ClickUtils.bindClick(this, btFans);
        ClickUtils.bindClick(this, btFollowed);
        ClickUtils.setOnClick(headImage, this::onReloadClicked);


        // Four colour entries, all the same grey; both counters get text size 11 before any number
        // is shown.
        jinxuan.setTextColors(new int[]{R.color.color_666666, R.color.color_666666,
                R.color.color_666666, R.color.color_666666});
        jinxuan.setTextSize(11);
        huozan.setTextColors(new int[]{R.color.color_666666, R.color.color_666666,
                R.color.color_666666, R.color.color_666666});
        huozan.setTextSize(11);


    }

    @SensorsDataInstrumented
    private void onShareClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

        ShareInfo shareInfo = new ShareInfo();
        Map<String,String> shareLinkPar = new HashMap<>();
        shareLinkPar.put("userId",((OtherCenterActivity) getActivity2()).getOtherUid());
        shareLinkPar.put("type","3");
        shareLinkPar.put("status","0");
        shareLinkPar.put("index","1");
        // With encryption on, the four parameters are serialised to JSON, RSA-encrypted with the
        // client public key and sent as data=; otherwise they go out as a plain query string. Both
        // forms end with from=2.
        if(AppConfig.encryptEnabled) {
            shareInfo.url = AppConfig.h5BaseUrl + "#/center" + "?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(shareLinkPar)) + "&from=2";
        }else {
            shareInfo.url = AppConfig.h5BaseUrl + "#/center?userId=" + ((OtherCenterActivity) getActivity2()).getOtherUid() + "&type=3&status=0&index=1&from=2";
        }
        // Without a loaded UserInfo there is no title, text or image, so a tip is shown and no
        // dialog opens.
        if (userInfo != null && userInfo.data != null) {
            // An empty or null signature falls back to a fixed slogan.
            shareInfo.text = TextUtils.isEmpty(userInfo.data.signature) ? "飞幕APP，记录你的影视生活。" : userInfo.data.signature;
            // For example, userName Ann and getFlyNum() 12 give a title that starts with "Ann | "
            // and contains 12 as the note count.
            shareInfo.title = userInfo.data.userName + " | 我已在飞幕记录了" + userInfo.data.getFlyNum() + "条影视笔记";
            shareInfo.imageUrl = userInfo.data.portrait;
            shareInfo.weiboText = "这里记录了我爱看的电影和好剧，没想到吧！原来我是这样的小可爱。我在飞幕叫：" + userInfo.data.userName + "，猛戳链接关注我！" + shareInfo.url +
                    " 个人主页链接（下载 @飞幕APP ，记录你的影视生活 下载链接）";
            shareInfo.extraText = "";
            shareInfo.weiboImageUrl = userInfo.data.portrait;
            shareInfo.noteId = ((OtherCenterActivity) getActivity2()).getOtherUid();
            shareInfo.noteType = "8";
        } else {
            showTip("缺少参数");
            return;
        }

        // The login state and the current blacklisted flag are passed to the dialog together with
        // the payload.
        boolean loggedIn = UserSession.getInstance().isLoggedIn();
        DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, loggedIn, blacklisted, new ShareActionListener() {
            @Override
            public void onAction(final int type) {
                // 0 opens the report page, 1 calls changeRelation("4") at once, and 2 asks for
                // confirmation first and only then calls changeRelation("2"); other types do
                // nothing.
                switch (type) {
                    case 0: {
                        ((OtherCenterActivity) getActivity2()).openReportPage();
                    }
                    break;
                    case 1: {
                        ((OtherCenterActivity) getActivity2()).changeRelation("4");
                    }
                    break;
                    case 2: {
                        DialogUtils.showConfirmDialogWithTitle(getActivity2(),
                                "提示", "被拉黑后，ta的点赞、评论将不在消息里出现，你也无法关注ta哦，确认要拉黑吗？", new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        ((OtherCenterActivity) getActivity2()).changeRelation("2");
                                    }
                                }, "确认拉黑");

                    }
                    break;
                }
            }

        }, new DialogUtils.ShareCallback() {
            @Override
            public void onResult(boolean successful, String channel) {
                EventTracker.getInstance().trackShareMy(channel, successful, userInfo.data.flyCode, userInfo.data.userName);
            }
        });
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        getActivity2().finish();
    }

    @SensorsDataInstrumented
    private void onReloadClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

        ArrayList<String> images = new ArrayList<>();
        images.add(getHeadImageUrl());
        PicLookUpActivity.launch(getActivity2(), headImage, images, 0, "", null, "");

    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        if (bean instanceof UserInfo) {
            userInfo = (UserInfo) bean;

            // Stored raw so the viewer can fall back to the default; the loader gets the full
            // big-head address built from it.
            headImageUrl = userInfo.data.portrait;
            ImageLoader.getInstance().loadImage(getActivity2(), FeimuApp.getInstance().getQiNiuWholeAdress(userInfo.data.portrait, ImageType.BIG_HEAD_IMG), headImage,
                    R.mipmap.icon_default_head);

            nickName.setText(userInfo.data.userName);
            // An empty or null signature shows a fixed placeholder text.
            if (TextUtils.isEmpty(userInfo.data.signature)) {
                sign.setText("个性签名我还在酝酿，剧情发展到位再告诉你");
            } else {
                sign.setText(userInfo.data.signature);
            }

            // "1" hides the icon, "2" shows the man icon, and any other value, including null,
            // shows the woman icon.
            if ("1".equals(userInfo.data.gender)) {
                sexImage.setVisibility(View.GONE);
            } else if ("2".equals(userInfo.data.gender)) {
                sexImage.setVisibility(View.VISIBLE);
                sexImage.setImageResource(R.mipmap.icon_man);
            } else {
                sexImage.setVisibility(View.VISIBLE);
                sexImage.setImageResource(R.mipmap.icon_woman);
            }

            // Null, empty or "0" leaves the bare label; e.g. noteNum "15" gives "笔记·15". The
            // watched and favourites tabs follow the same rule.
            if (!TextUtils.isEmpty(userInfo.data.noteNum) && !"0".equals(userInfo.data.noteNum)) {
                noteTab.setText("笔记·" + userInfo.data.noteNum);
            } else {
                noteTab.setText("笔记");
            }
            if (!TextUtils.isEmpty(userInfo.data.movieNum) && !"0".equals(userInfo.data.movieNum)) {
                movieTab.setText("看过·" + userInfo.data.movieNum);
            } else {
                movieTab.setText("看过");
            }

            if (!TextUtils.isEmpty(userInfo.data.favNum) && !"0".equals(userInfo.data.favNum)) {
                favTab.setText("收藏·" + userInfo.data.favNum);
            } else {
                favTab.setText("收藏");
            }

            fansCount.setText(CommonUtils.formatCount(userInfo.data.fansNum));
            followCount.setText(CommonUtils.formatCount(userInfo.data.followNum));

            relation = userInfo.data.relation;

            // Both values must be decimal integer strings; parseInt throws NumberFormatException
            // for null, empty or non-numeric text.
            jinxuan.setNumber(Integer.parseInt(userInfo.data.noteAddvNum));
            huozan.setNumber(Integer.parseInt(userInfo.data.ownStarNum));

            // The follow button is hidden when the viewed id equals the session's own user id.
            if (((OtherCenterActivity) getActivity2()).getOtherUid().equals(UserSession.getInstance().getUserId())) {
                textFollow.setVisibility(View.GONE);
            } else {
                textFollow.setVisibility(View.VISIBLE);
            }

            // Each handled code sets blacklisted, the icon at the same index in stateIconList, the
            // label, colour and background, then binds the button's click; a code outside 0 to 3
            // leaves all of these unchanged.
            switch (userInfo.data.relation) {
                // 未关注
                case 0: {
                    blacklisted = false;
                    ivState.setImageResource(stateIconList.get(0));
                    tvUserState.setText("关注");
                    tvUserState.setTextColor(getActivity2().getResources().getColor(R.color.color_E02128));
                    textFollow.setBackgroundResource(followBgList.get(1));
                    ClickUtils.bindClick(this, textFollow);
                }
                break;
                // 已关注
                case 1: {
                    blacklisted = false;
                    ivState.setImageResource(stateIconList.get(1));
                    tvUserState.setText("已关注");
                    tvUserState.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    textFollow.setBackgroundResource(followBgList.get(0));
                    ClickUtils.bindClick(this, textFollow);
                }
                break;
                // 已互关
                case 2: {
                    blacklisted = false;
                    tvUserState.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    ivState.setImageResource(stateIconList.get(2));
                    tvUserState.setText("已互关");
                    textFollow.setBackgroundResource(followBgList.get(0));
                    ClickUtils.bindClick(this, textFollow);
                }
                break;
                // 已拉黑
                case 3: {
                    blacklisted = true;
                    tvUserState.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    ivState.setImageResource(stateIconList.get(3));
                    tvUserState.setText("已拉黑");
                    textFollow.setBackgroundResource(followBgList.get(0));
                    ClickUtils.bindClick(this, textFollow);
                }
                break;
            }

        } else if (bean instanceof AddFollowBlack) {
            // A block response always shows the blacklisted state; relation takes the value sent
            // back, which getRelation then reports.
            AddFollowBlack info = (AddFollowBlack) bean;
            blacklisted = true;
            relation = info.data.relation;
            tvUserState.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
            ivState.setImageResource(stateIconList.get(3));
            tvUserState.setText("已拉黑");
            showMessage("拉黑成功  ( ´△｀)");
            textFollow.setBackgroundResource(followBgList.get(0));
        }
    }

    public int getRelation() {
        return relation;
    }

    /**
     * Returns the stored portrait URL, or an asset URL for the bundled default when it is null or
     * empty, e.g. before any UserInfo has arrived.
     */
    public String getHeadImageUrl() {
        if (TextUtils.isEmpty(headImageUrl)) {
            return "file:///android_asset/icon_default_head.png";
        }

        return headImageUrl;
    }

}
