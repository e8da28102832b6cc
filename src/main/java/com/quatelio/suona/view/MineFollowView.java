/*
 * Shows a user's saved folders in a vertical RecyclerView through AllFolderAdapter, on a page
 * without a toolbar that belongs to FragmentMineFollow. initView uses the fragment's page type and
 * uid to choose between a new-folder header with a click binding, an empty-state layout, or
 * neither. It also makes a tapped row open FolderDetailActivity. onBeanReceived then reads the
 * fragment's current page number to either replace the list or append to it.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.AllFolderAdapter;
import com.quatelio.suona.model.netbean.AllFolder;
import com.quatelio.suona.presenter.activity.usercenter.FolderDetailActivity;
import com.quatelio.suona.presenter.fragment.FragmentMineFollow;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.FragmentArgs;
import unnamed.PageType;
import unnamed.UserSession;

/**
 * 描述：收藏的视图层
 */

public class MineFollowView extends BaseToolbarView {
    @BindView(R.id.all_folder)
    RecyclerView allFolder;
    /**
     * Assigned only when the header is added, so it stays null on another user's center and for
     * page types other than MINE and OTHER_CENTER.
     */
    LinearLayout newFolderLayout;
    private AllFolderAdapter folderAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_follow;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);

        getToolbar().setBarVisible(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity2());
        allFolder.setLayoutManager(layoutManager);
        folderAdapter = new AllFolderAdapter();
        // The adapter is bound to the list before any header or empty view is attached below.
        folderAdapter.bindToRecyclerView(allFolder);

        View headerView = LayoutInflater.from(getActivity2()).inflate(R.layout.header_new_folder, null);
        // MINE always gets the header. OTHER_CENTER gets it only when the page uid equals the
        // logged-in user id, and otherwise gets the empty layout.
        if (((FragmentMineFollow) getFragment()).getFromType() == PageType.MINE) {
            newFolderLayout = (LinearLayout) headerView.findViewById(R.id.new_folder);
            folderAdapter.addHeaderView(headerView);
            ClickUtils.bindClick(this,newFolderLayout);
        } else if (((FragmentMineFollow) getFragment()).getFromType() == PageType.OTHER_CENTER) {
            // getUid() must be non-null here, because equals is called on it.
            if (((FragmentMineFollow) getFragment()).getUid().equals(UserSession.getInstance().getUserId())) {
                newFolderLayout = (LinearLayout) headerView.findViewById(R.id.new_folder);
                folderAdapter.addHeaderView(headerView);
                ClickUtils.bindClick(this,newFolderLayout);
            } else {
                folderAdapter.setEmptyView(R.layout.include_folder_detail_empty);
            }
        }
        folderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the tapped folder's ufId and this fragment's page type on to the detail
                // screen.
                FolderDetailActivity.start(((AllFolder.Folders) adapter.getItem(position)).ufId, ((FragmentMineFollow) getFragment()).getFromType());
            }
        });
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return folderAdapter;
    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        if (bean instanceof AllFolder) {
            AllFolder response = (AllFolder) bean;
            // The fragment owns the page counter; this view only reads it.
            int page = ((FragmentMineFollow) getFragment()).page;

            if (response == null || response.data == null) {
                return;
            }

            // Page 1 replaces the current items so a refresh discards old folders; later pages
            // append.
            if (page == 1) {
                folderAdapter.replaceData(response.data.list);
            } else {
                folderAdapter.addData(response.data.list);
            }

            // Example: page 1 with 0 items leaves an empty list and removes the footers, while
            // page 3 with 0 items appends nothing and goes through checkNoMore.
            if(response.data.list.size()==0&&page == 1){
                folderAdapter.removeAllFooterView();
            }else{
                checkNoMore(response.data.list);
            }


        }
    }
}
