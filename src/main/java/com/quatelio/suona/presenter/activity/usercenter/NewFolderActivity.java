/*
 * open routes here with a FolderParams, or with null to create a folder; onCreate hands the params
 * to the view to fill the form. The title's right button sends createFolder, and the delete row
 * asks for confirmation before deleteFolder. Answers are tracked as a create or an edit and
 * reported through changed. changed sets the refresh flags, posts an IndexHolder on which
 * FolderDetailActivity reloads or closes, and closes this page.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.DeleteFolder;
import com.quatelio.suona.model.netbean.NewFolder;
import com.quatelio.suona.model.other.FolderParams;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.NewFolderView;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.IndexHolder;
import unnamed.ParamsBuilder;

/**
 * Creates a folder (null params) or edits or deletes the one given.
 */
@Route(path = "/activity/NewFolderActivity")
public class NewFolderActivity extends BasePresentActivity<NewFolderView> {

    public static void open(FolderParams params) {
        navigate("/activity/NewFolderActivity", ParamsBuilder.create().put("folderParams", params).getParams());
    }

    @Override
    public Class<NewFolderView> getViewClass() {
        return NewFolderView.class;
    }

    public FolderParams getFolderParams() {
        Object params = getIntent().getSerializableExtra("folderParams");
        // A missing extra, or one of another type, gives null, which the rest of the class reads
        // as create mode.
        return params instanceof FolderParams ? (FolderParams) params : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.setFolderParams(getFolderParams());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right:
                // TextUtils.isEmpty treats null and empty alike, so both stop here with a tip.
                if (TextUtils.isEmpty(viewDelegate.getFolderName())) {
                    viewDelegate.showTip("收藏夹名称不能为空");
                    return;
                }
                FolderParams params = getFolderParams();
                // The privacy switch is sent as "2" when on and "1" when off. A new folder is sent
                // with an empty id.
                ApiRequests.createFolder(this, params == null ? "" : params.id, viewDelegate.getFolderName(),
                        viewDelegate.getFolderDesc(), viewDelegate.isEnablePri() ? "2" : "1");
                break;
            case R.id.delete_folder:
                // The delete request runs only after the user confirms in the dialog.
                DialogUtils.showConfirmDialogWithTitle(this, "提示", "删除收藏夹后，其中的笔记也将被移除，确认要删除吗？",
                        () -> ApiRequests.deleteFolder(this, getFolderParams().id), "确认删除");
                break;
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof NewFolder) {
            // Create mode is decided again from the intent, since no state is kept. A new folder's
            // id comes from the answer, and an edited folder's id comes from the params.
            boolean created = getFolderParams() == null;
            String id = created ? ((NewFolder) bean).data.favoriteId : getFolderParams().id;
            if (created) {
                EventTracker.getInstance().trackCreateFavorite(viewDelegate.getFolderName(), id, viewDelegate.isEnablePri(), "我的");
            } else {
                EventTracker.getInstance().trackEditFavorite(viewDelegate.getFolderName(), id, viewDelegate.isEnablePri());
            }
            changed(created ? 0 : 1);
        } else if (bean instanceof DeleteFolder) {
            changed(2);
        }
    }

    /**
     * 0 created, 1 edited, 2 deleted: the folder lists and the folder page reload or close.
     */
    private void changed(int index) {
        AppConfig.RefreshFlags.folderNeedRefresh = true;
        AppConfig.RefreshFlags.mineNeedRefresh = true;
        // Index 0 is posted too, and FolderDetailActivity's handler acts only on 1 and 2.
        EventBus.getDefault().post(new IndexHolder(index));
        viewDelegate.finishPage();
    }
}
