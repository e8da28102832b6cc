/*
 * Shows user search results in a vertical list backed by SearchUserAdapter, and callers feed pages
 * in through setUsers and addUsers. Tapping a row opens that user's profile. Tapping the follow
 * button does not change the row: it saves the row index in position and posts an AttentionEvent
 * to EventBus. The row changes only when updateRelation is later called with the new relation, so
 * updateRelation relies on a follow click having set position first. Each scroll also posts a
 * RefWrapper carrying this view on EventBus.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.SearchUserAdapter;
import com.quatelio.suona.model.netbean.SearchUser;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;

import java.util.List;

import unnamed.AttentionEvent;
import unnamed.BaseToolbarView;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.PageType;
import unnamed.RefWrapper;
import unnamed.UserSession;

public class SearchResultUserView extends BaseToolbarView {

    @BindView(R.id.rv_all_users)
    RecyclerView rvAllUsers;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private SearchUserAdapter adapter;
    /**
     * Index of the row whose follow button was tapped last. updateRelation writes to this row, so
     * the value stays 0 until the first follow click.
     */
    private int position;

    @Override
    public void initView(@NonNull LayoutInflater inflater, final FragmentArgs viewArgs) {
        super.initView(inflater, viewArgs);
        getToolbar().setBarVisible(false);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity2());
        rvAllUsers.setLayoutManager(layoutManager);
        adapter = new SearchUserAdapter();
        adapter.bindToRecyclerView(rvAllUsers);  //指定适配器
        // The empty layout appears whenever the adapter holds no data, which includes the time
        // before the first setUsers call.
        adapter.setEmptyView(R.layout.include_search_empty);
        adapter.setOnItemClickListener(SearchResultUserView::openUserCenter);
        rvAllUsers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on each scroll callback rather than once per gesture, so subscribers may
                // get many RefWrapper events in a row.
                EventBus.getDefault().post(new RefWrapper(SearchResultUserView.this));
            }
        });
        adapter.setOnItemChildClickListener(this::onFollowClick);
    }

    private static void openUserCenter(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter passed in rather than from a field, which is what lets this
        // method be static.
        SearchUser user = (SearchUser) adapter.getData().get(position);
        OtherCenterActivity.open(user.getId());
        EventTracker.getInstance().trackStartUserDetail("笔记搜索结果页", user.getFlyCode(), UserSession.getInstance().getUserId());
    }

    private void onFollowClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks from other views in the row are ignored, and only the follow button is
        // handled.
        if (view.getId() == R.id.bt_follow) {
            this.position = position;
            if (UserSession.getInstance().isLoggedIn()) {
                final SearchUser user = (SearchUser) adapter.getData().get(position);
                // Relation "1" posts action code 3, while "2" and "0" both post code 1. Only "0"
                // also records a follow in EventTracker, and any other relation value posts
                // nothing.
                switch (user.getRelation()) {
                    case "1":
                        EventBus.getDefault().post(new AttentionEvent(this, user.getId(), 3));
                        break;
                    case "2":
                        EventBus.getDefault().post(new AttentionEvent(this, user.getId(), 1));
                        break;
                    case "0":
                        EventBus.getDefault().post(new AttentionEvent(this, user.getId(), 1));
                        EventTracker.getInstance().trackFollowUser("用户搜索结果页", user.getFlyCode(), user.getNickname());
                }
            } else {
                // Logged-out users are sent to login, but position has already been updated above.
                LoginRegisterActivity.start(PageType.DEFAULT);
            }
        }
    }

    public void setUsers(List<SearchUser> users) {
        // replaceData discards the earlier rows, while addUsers appends rows for the next page.
        adapter.replaceData(users);
    }

    public void addUsers(List<SearchUser> users) {
        adapter.addData(users);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public void updateRelation(String relation) {
        SearchUser item = (SearchUser) adapter.getData().get(position);
        item.setRelation(relation);
        // A non-null payload asks RecyclerView for a partial rebind of the row instead of a full
        // one. For example, after a follow tap on row 4, a call with "1" refreshes row 4 and shows
        // the follow-success message; values other than "1" and "0" show no message.
        adapter.notifyItemChanged(position, "");
        switch (relation) {
            case "1":
                showMessage("关注成功  (⸝⸝⍢⸝⸝) ෆ");
                break;
            case "0":
                showMessage("取消成功  (⸝⸝⍢⸝⸝) ෆ");
                break;
        }
    }

    public void showEmptyView() {
        adapter.setEmptyView(R.layout.include_search_empty);
    }

    public void showBlankEmptyView() {
        adapter.setEmptyView(R.layout.include_search_empty_blank);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result_users;
    }
}
