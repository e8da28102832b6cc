/*
 * Lists users that a user follows in a RecyclerView backed by FansAdapter, with the toolbar bar
 * hidden and FragmentMyFollowUser as host. Tapping a row asks the fragment to show that user's
 * centre; the row's follow button sends a follow change through the fragment's toggleFollow. Paged
 * Fans responses replace the list on page 1 and append otherwise. Each follow request queues its
 * row layout, item and position in three parallel queues. Each AddFollowBlack response pops one
 * entry from each queue, stores the relation in the item and restyles the button, while
 * dropPendingFollow pops one entry from each without a response.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.FansAdapter;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.Fans;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.fragment.FragmentMyFollowUser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;
import unnamed.PageType;
import unnamed.UserSession;

public class MyFollowedUserView extends BaseToolbarView {
    /**
     * Created in setupAdapter during initView; updateEmptyView checks it for null so it can be
     * called earlier.
     */
    FansAdapter adapter;
    LinearLayoutManager layoutManager;

    @BindView(R.id.fans_list)
    RecyclerView fansList;

    /**
     * Row that the latest AddFollowBlack response applies to, filled from the queue heads; with
     * empty queues a response reuses the previous row.
     */
    private Fans selectedFans;
    private int selectedPosition;

    /**
     * Index 0 is the grey background for the followed, mutual and blocked states; index 1 is the
     * red one for not followed.
     */
    private ArrayList<Integer> followBackgrounds = new ArrayList<Integer>() {{
        add(R.drawable.bg_grey_corner_follow);
        add(R.drawable.bg_red_corner);
    }};
    /**
     * Indexed by relation code: 0 not followed, 1 followed, 2 mutual, 3 blocked.
     */
    private ArrayList<Integer> statusIcons = new ArrayList<Integer>() {{
        add(R.mipmap.icon_add);
        add(R.mipmap.icon_gou);
        add(R.mipmap.icon_huguan);
        add(R.mipmap.pic_item_block);
    }};

    /**
     * Button layout of the row whose response is being handled, restyled once the follow response
     * arrives.
     */
    private LinearLayout statusLayout;

    /**
     * These queues grow and shrink together, entry for entry, so their heads always belong to the
     * oldest request still awaiting an answer.
     */
    private final ArrayDeque<LinearLayout> pendingLayouts = new ArrayDeque<>();
    private final ArrayDeque<Fans> pendingFans = new ArrayDeque<>();
    private final ArrayDeque<Integer> pendingPositions = new ArrayDeque<>();

    /**
     * Queuing happens before toggleFollow is called, so the entries exist by the time its response
     * is handled.
     */
    private void sendFollow(LinearLayout layout, Fans fans, int position, String type) {
        pendingLayouts.add(layout);
        pendingFans.add(fans);
        pendingPositions.add(position);
        ((FragmentMyFollowUser) getFragment()).toggleFollow(fans, type);
    }

    /**
     * A refused follow gets no answer that restyles a row, so its queued row is dropped.
     */
    public void dropPendingFollow() {
        // Removes the oldest entry, the same one the next response would consume; empty queues are
        // left as they are.
        pendingLayouts.poll();
        pendingFans.poll();
        pendingPositions.poll();
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);

        getToolbar().setBarVisible(false);
        setupAdapter();
    }

    private void setupAdapter() {
        layoutManager = new LinearLayoutManager(getActivity2());
        adapter = new FansAdapter();
        fansList.setLayoutManager(layoutManager);
        // bindToRecyclerView also installs the adapter on fansList.
        adapter.bindToRecyclerView(fansList);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            onFansItemClick(baseQuickAdapter, view, position);
        });
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            onFollowClick(baseQuickAdapter, view, position);
        });
    }

    private void onFansItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The item is read straight from the adapter's data list at the clicked position and
        // passed to the host fragment.
        Fans item = (Fans) baseQuickAdapter.getData().get(position);
        ((FragmentMyFollowUser) getFragment()).showUserCenter(item);
    }

    private void onFollowClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (view.getId() == R.id.bt_follow) {
            // A logged-out user goes to the login/register screen instead, with nothing queued.
            if (UserSession.getInstance().isLoggedIn()) {
                // Row view, item and position are queued per request so each response updates
                // the row it was sent for.
                Fans fans = (Fans) baseQuickAdapter.getData().get(position);

                // Status 0 requests "1"; 1 and 2 request "3"; other statuses send no request and
                // queue nothing.
                switch (fans.followStatus) {
                    case 0:
                        // bt_follow must be a LinearLayout, since the view is cast and later
                        // restyled as one.
                        sendFollow((LinearLayout) view, fans, position, "1");
                        break;
                    case 1:
                        sendFollow((LinearLayout) view, fans, position, "3");
                        break;
                    case 2:
                        sendFollow((LinearLayout) view, fans, position, "3");
                        break;
                }
            } else {
                LoginRegisterActivity.start(PageType.DEFAULT);
            }
        }
    }

    public void updateEmptyView(String targetUserId) {
        // If the viewed id is the session's own id, the own-list empty layout is used, otherwise
        // the other-user one; before initView neither is set.
        if (UserSession.getInstance().getUserId().equals(targetUserId)) {
            if (adapter != null) {
                adapter.setEmptyView(R.layout.include_my_colle_empty);
            }
        } else {
            if (adapter != null) {
                adapter.setEmptyView(R.layout.include_his_colle_empty);
            }
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onBeanReceived(BaseBean baseBean) {
        super.onBeanReceived(baseBean);
        if (baseBean instanceof Fans) {
            Fans through = (Fans) baseBean;
            // The host must be FragmentMyFollowUser; on its page 1 the rows are replaced, and on
            // page 2 or later they are appended.
            if (((FragmentMyFollowUser) getFragment()).page == 1) {
                adapter.replaceData((Collection) through.data);
            } else {
                adapter.addData((Collection) through.data);
            }
            checkNoMore((List) through.data);
        } else if (baseBean instanceof AddFollowBlack) {
            AddFollowBlack addFollowBlack = (AddFollowBlack) baseBean;
            // Responses are paired with requests by order alone, oldest first.
            if (!pendingFans.isEmpty()) {
                statusLayout = pendingLayouts.poll();
                selectedFans = pendingFans.poll();
                selectedPosition = pendingPositions.poll();
            }
            // The next tap on this row reads this status; for example relation 0 makes it send
            // "1".
            selectedFans.followStatus = addFollowBlack.data.relation;
            // The item is passed as a payload so the adapter can update just this row.
            adapter.notifyItemChanged(selectedPosition, selectedFans);

            // 标记关注关系已变更
            AppConfig.RefreshFlags.followUserChanged = true;

            // Only relations 0, 1, 2, 3 and 5 restyle the button; any other code leaves it as it
            // was, although the item status and the refresh flag are already updated.
            switch (addFollowBlack.data.relation) {
                case 1:
                    // 已关注
                    statusLayout.setVisibility(View.VISIBLE);
                    ImageView iv1 = statusLayout.findViewById(R.id.iv_state);
                    iv1.setImageResource(statusIcons.get(1));
                    TextView tv1 = statusLayout.findViewById(R.id.tv_user_state);
                    tv1.setText("已关注");
                    tv1.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    statusLayout.setBackgroundResource(followBackgrounds.get(0));
                    showTip("关注成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
                    break;
                case 0:
                    // 取消关注
                    statusLayout.setVisibility(View.VISIBLE);
                    ImageView iv = statusLayout.findViewById(R.id.iv_state);
                    iv.setImageResource(statusIcons.get(0));
                    TextView tv = statusLayout.findViewById(R.id.tv_user_state);
                    tv.setText("关注");
                    tv.setTextColor(getActivity2().getResources().getColor(R.color.color_E02128));
                    statusLayout.setBackgroundResource(followBackgrounds.get(1));
                    showTip("取消成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
                    break;
                case 2:
                    // 互关
                    statusLayout.setVisibility(View.VISIBLE);
                    ImageView iv2 = statusLayout.findViewById(R.id.iv_state);
                    iv2.setImageResource(statusIcons.get(2));
                    TextView tv2 = statusLayout.findViewById(R.id.tv_user_state);
                    tv2.setText("已互关");
                    tv2.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    statusLayout.setBackgroundResource(followBackgrounds.get(0));
                    showTip("关注成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
                    break;
                case 3:
                    // 拉黑
                    statusLayout.setVisibility(View.VISIBLE);
                    ImageView iv3 = statusLayout.findViewById(R.id.iv_state);
                    iv3.setImageResource(statusIcons.get(3));
                    TextView tv3 = statusLayout.findViewById(R.id.tv_user_state);
                    tv3.setText("已拉黑");
                    // Unlike the fan list, blocking here also shows a message.
                    showMessage("拉黑成功  ( \u00b4\u25b3\uff40)");
                    tv3.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    statusLayout.setBackgroundResource(followBackgrounds.get(0));
                    break;
                // Relation 5 hides the button layout only.
                case 5:
                    // 隐藏关注按钮
                    statusLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_follow_user;
    }
}
