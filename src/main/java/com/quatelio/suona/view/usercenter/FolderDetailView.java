/*
 * Shows a favourites folder: an app bar with the owner's avatar, the owner's name, the folder
 * title, its description and its note count, above a FragmentFollowed list. initView picks the
 * page type from the hosting FolderDetailActivity, installs the list fragment, and wires the app
 * bar offset, edit, share and back handlers. onBeanReceived stores the FolderDetail in detail,
 * which the edit and share handlers read later. It also passes the owner id to the list fragment.
 * App bar offsets are relayed to the fragment's page change listener so the list moves with the
 * header.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.FolderDetail;
import com.quatelio.suona.model.other.FolderParams;
import com.quatelio.suona.presenter.activity.usercenter.FolderDetailActivity;
import com.quatelio.suona.presenter.activity.usercenter.NewFolderActivity;
import com.quatelio.suona.presenter.fragment.FragmentFollowed;
import com.bravofen.encryption.RSAHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.FragmentArgs;
import unnamed.ImageLoader;
import unnamed.ImageType;
import unnamed.JsonUtil;
import unnamed.PageType;
import unnamed.ShareInfo;
import unnamed.UserSession;

public class FolderDetailView extends BaseToolbarView {


    @BindView(R.id.appbar)
    AppBarLayout AppBarLayout;
    @BindView(R.id.head_image)
    ImageView headImage;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.folder_name)
    TextView folderName;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.note_count)
    TextView noteCount;
    @BindView(R.id.signture)
    TextView signture;
    /**
     * Set only by onBeanReceived; it stays null until a FolderDetail arrives.
     */
    private FolderDetail detail; //数据信息

    private String portrait = "";
    /**
     * Created in initView, then used by the offset listener and by onBeanReceived.
     */
    private FragmentFollowed followedFragment;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        setStatusBarWhite();
        getToolbar().setBackgroundResource(R.color.white);
        getToolbar().setCustomTitle("收藏夹");
        getToolbar().setRightIcon(R.mipmap.icon_share_black);
        getToolbar().setLeftIcon(R.mipmap.pic_back);
        getToolbar().setTitleColor(getColorById(R.color.black));
        // Defaults to OTHER_FOLDER; only a MINE origin switches to MINE_FOLDER, and every other
        // origin keeps the default.
        PageType pageType = PageType.OTHER_FOLDER;
        switch (((FolderDetailActivity) getActivity2()).getFromType()) {
            case MINE:
                pageType = PageType.MINE_FOLDER;
                break;
            case OTHER_CENTER:
                pageType = PageType.OTHER_FOLDER;
                break;
            default:
                break;
        }
        followedFragment = FragmentFollowed.newInstance(12, "", pageType, ((FolderDetailActivity) getActivity2()).getFolderId());
        // The page change listener is prepared here; onAppBarOffsetChanged still checks it for
        // null before each use.
        followedFragment.initPageChangeListener();
        // replace swaps out whatever already sits in fragment_container, so the container holds
        // this one list fragment.
        getActivity2().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, followedFragment).commit();
        //AppBar滑动时通知列表联动
        AppBarLayout.addOnOffsetChangedListener((appBarLayout, i) -> {
            onAppBarOffsetChanged(appBarLayout, i);
        });
        ClickUtils.setOnClick(edit, v -> {
            onEditClick(v);
        });
        //分享
        ClickUtils.setOnClick(getToolbar().getRightImage(), v -> {
            onBackClicked(v);
        });
        //返回
        ClickUtils.setOnClick(getToolbar().getLeftImage(), v -> {
            onReloadClicked(v);
        });


    }

    /**
     * AppBarLayout reports i as 0 when fully expanded and as increasingly negative values while it
     * collapses, so -i is the distance scrolled. Offsets are forwarded only while that distance is
     * below 300dp in pixels. For example, with a threshold of 900 px, i = -450 is passed on and i
     * = -1000 is not.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int i) {
        //如果运动到300dp之内的时候，就进行联动运动
        if (-i < DensityUtil.dp2px(getActivity2(), 300) && followedFragment.getPageChangeListener() != null) {
            followedFragment.getPageChangeListener().onScroll(i);
        }
    }


    /**
     * 编辑文件夹
     *
     * @param v
     */
    @SensorsDataInstrumented
    private void onEditClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Copies id, name, description and type from the loaded detail into the params for
        // NewFolderActivity. detail must already have been set by onBeanReceived.
        FolderParams params = new FolderParams();
        params.id = detail.data.ufId;
        params.ufDesc = detail.data.ufDesc;
        params.ufName = detail.data.ufName;
        params.ufType = detail.data.ufType;
        NewFolderActivity.open(params);
    }

    /**
     * 跳转分享操作
     *
     * @param v
     */
    @SensorsDataInstrumented
    private void onBackClicked(final View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        ShareInfo shareInfo = new ShareInfo();
        // The share link always carries the folder id. With encryption on, the JSON map {"id":
        // ...} goes through RSAHelper.encryptDataClientPubKey into a data parameter. Otherwise the
        // id is sent as is; folder 42, for example, gives h5BaseUrl + #/favorite?id=42&from=2.
        Map<String, Object> map = new HashMap<>();
        map.put("id", ((FolderDetailActivity) getActivity2()).getFolderId());
        if (AppConfig.encryptEnabled) {
            shareInfo.url = AppConfig.h5BaseUrl + "#/favorite?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(map))+"&from=2";
        } else {
            shareInfo.url = AppConfig.h5BaseUrl + "#/favorite?id=" + ((FolderDetailActivity) getActivity2()).getFolderId()+"&from=2";
        }
        // The texts and images need the owner and folder names, so without loaded data only a tip
        // is shown and no share dialog opens.
        if (detail != null && detail.data != null) {
            shareInfo.text = "「" + detail.data.uNickname + "」珍藏的一幕幕，打包分享给你";
            shareInfo.title = "分享 | " + detail.data.ufName;
            shareInfo.imageUrl = FeimuApp.getInstance().getQiNiuWholeAdress(detail.data.ufCoverUrl);
            shareInfo.weiboText = "「" + detail.data.uNickname + "」珍藏的一幕幕，打包分享给你：「" + detail.data.ufName + "」" + shareInfo.url + "链接 \uD83D\uDC48猛戳收割（via @飞幕APP）";
            shareInfo.extraText = "";
            shareInfo.weiboImageUrl = FeimuApp.getInstance().getQiNiuWholeAdress(detail.data.ufCoverUrl);
            shareInfo.noteId = detail.data.uId;
            shareInfo.noteType = "8";
            DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null, new DialogUtils.ShareCallback() {
                @Override
                public void onResult(boolean result, String failInfo) {
                }
            });
        } else {
            showTip("缺少参数");
        }
    }

    @SensorsDataInstrumented
    private void onReloadClicked(final View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        getActivity2().finish();
    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        if (bean instanceof FolderDetail) {
            detail = (FolderDetail) bean;
            // followedFragment is null until initView has run, so the owner id is passed only once
            // the fragment exists.
            if (followedFragment != null)
                followedFragment.setRequestUid(detail.data.uId);
            portrait = detail.data.uPortrait;
            folderName.setText(detail.data.ufName);
            nickName.setText(detail.data.uNickname);
            // An empty or null description hides the signature line rather than showing a blank
            // one.
            if (TextUtils.isEmpty(detail.data.ufDesc))
                signture.setVisibility(View.GONE);
            else {
                signture.setVisibility(View.VISIBLE);
                signture.setText(detail.data.ufDesc);
            }
            // The edit link is shown only when the signed-in user's id equals the folder owner's
            // id.
            edit.setVisibility(UserSession.getInstance().getUserId().equals(detail.data.uId) ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().loadImage(getActivity2(), FeimuApp.getInstance().getQiNiuWholeAdress(detail.data.uPortrait, ImageType.BIG_HEAD_IMG), headImage, R.mipmap.icon_default_head);
            // A noteNum of 5 displays as 5条笔记.
            noteCount.setText(detail.data.noteNum + "条笔记");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_folder_detail;
    }
}
