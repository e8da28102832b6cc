/*
 * Shows a paged list of a user's folders, fetched with fetchFolderList for uid, or for the
 * logged-in user when fromType is MINE. Page 1 is reloaded on folder change events, on IndexHolder
 * events, and when the shared folderNeedRefresh flag is set; the flag is consumed when the page
 * resumes or is shown. onSuccess ends the refresh or the load-more, depending on the page
 * requested, and passes the AllFolder response to the view.
 */
package com.quatelio.suona.presenter.fragment;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.AllFolder;
import com.quatelio.suona.model.other.FolderParams;
import com.quatelio.suona.presenter.activity.usercenter.NewFolderActivity;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.MineFollowView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.AppConfig;
import org.greenrobot.eventbus.EventBus;
import unnamed.FolderChangedEvent;
import unnamed.IndexHolder;
import unnamed.ParamsBuilder;
import unnamed.PageType;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserInfoRefreshEvent;
import unnamed.UserSession;

@Route(path = "/fragment/FragmentMineFollow")
public class FragmentMineFollow extends BaseRvFragment<MineFollowView> {


    /**
     * With no name given, the field name is the argument key, matching the keys newInstance puts
     * in.
     */
    @Autowired
    String uid;
    @Autowired
    PageType fromType;

    @Override
    public Class<MineFollowView> getViewClass() {
        return MineFollowView.class;
    }


    @Override
    public void onPresenterAttached() {
        loadPage(page);
    }


    @Override
    public void loadPage(int page) {
        // Stored so onSuccess knows whether the response ends a refresh or a load-more.
        this.page = page;
        if (fromType == PageType.MINE) {
            uid = UserSession.getInstance().getUserId();
        }
        // The page number is sent as a string, such as "1" for page 1.
        ApiRequests.fetchFolderList(this, "", uid, page + "");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the page is shown again and the flag is set, then clears the flag so
        // onResume does not reload a second time.
        if (!hidden && AppConfig.RefreshFlags.folderNeedRefresh) {
            loadPage(1);
            AppConfig.RefreshFlags.folderNeedRefresh = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.RefreshFlags.folderNeedRefresh) {
            loadPage(1);
            AppConfig.RefreshFlags.folderNeedRefresh = false;
        }

    }


    public static FragmentMineFollow newInstance(String uid, PageType fromType) {
        return (FragmentMineFollow) ServiceRouter.getInstance().navigate("/fragment/FragmentMineFollow", ParamsBuilder.create().put("uid", uid).put("fromType", fromType).getParams());
    }


    public String getUid() {
        return uid;
    }

    public PageType getFromType() {
        return fromType;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFolder(IndexHolder larkHolder) {
        // Indexes 0 and 2 also ask other pages to refresh the user info; every index reloads page
        // 1.
        switch (larkHolder.index) {
            case 0:
                EventBus.getDefault().post(new UserInfoRefreshEvent());
                break;
            case 2:
                EventBus.getDefault().post(new UserInfoRefreshEvent());
                break;
        }
        loadPage(1);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.new_folder:
                // Opens folder creation without existing folder parameters.
                NewFolderActivity.open((FolderParams) null);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMineFollow(FolderChangedEvent event) {
        if (event != null)
            loadPage(1);
    }


    @Override
    public void onSuccess(BaseBean data) {
        super.onSuccess(data);
        if (data instanceof AllFolder) {
            // Page 1 ends the pull refresh; any later page ends the load-more.
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            viewDelegate.onBeanReceived(data);
        }
    }
}
