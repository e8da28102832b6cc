/*
 * Reads the folder id from the intent and fetches the folder's detail on creation, on each
 * onLoadData call, and when NewFolderActivity posts an IndexHolder saying the folder was edited. A
 * posted deletion closes the page instead. FolderDetail answers go to the view. getFromType
 * exposes the PageType that start put in the intent.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.FolderDetail;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.FolderDetailView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.IndexHolder;
import unnamed.PageType;
import unnamed.ParamsBuilder;

/**
 * One folder: its owner header and its notes; the owner can edit it.
 */
@Route(path = "/activity/FolderDetailActivity")
public class FolderDetailActivity extends BasePresentActivity<FolderDetailView> {

    public static void start(String folderId, PageType from) {
        navigate("/activity/FolderDetailActivity", ParamsBuilder.create().put("folderId", folderId)
                .put("from", from == null ? PageType.DEFAULT : from).getParams());
    }

    @Override
    public Class<FolderDetailView> getViewClass() {
        return FolderDetailView.class;
    }

    public String getFolderId() {
        // Takes the "folderId" extra that start sets and falls back to an "id" extra. It returns
        // an empty string when neither is set, so the fetch never gets null.
        String id = getIntent().getStringExtra("folderId");
        if (id == null) {
            id = getIntent().getStringExtra("id");
        }
        return id == null ? "" : id;
    }

    public PageType getFromType() {
        Object from = getIntent().getSerializableExtra("from");
        // The instanceof test turns both a missing value and a value of any other type into
        // PageType.DEFAULT.
        return from instanceof PageType ? (PageType) from : PageType.DEFAULT;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiRequests.fetchFolderDetail(this, getFolderId());
    }

    @Override
    public void onLoadData() {
        ApiRequests.fetchFolderDetail(this, getFolderId());
    }

    /**
     * NewFolderActivity's answer: 1 the folder was edited, 2 deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderChanged(IndexHolder holder) {
        // Index 0, posted when a new folder is created, leaves this page as it is.
        if (holder.index == 1) {
            ApiRequests.fetchFolderDetail(this, getFolderId());
        } else if (holder.index == 2) {
            finish();
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof FolderDetail) {
            viewDelegate.onBeanReceived(bean);
        }
    }
}
