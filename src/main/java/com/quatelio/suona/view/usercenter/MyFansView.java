/*
 * Shows a user's fans in a RecyclerView backed by FansAdapter: tapping a row opens that fan's
 * profile, and the row's follow button sends a follow change through the hosting MyFansActivity.
 * Paged Fans responses reach onBeanReceived, which replaces the list on page 1 and appends on
 * later pages. Each follow request pushes its row layout, item and position onto three parallel
 * queues. Each AddFollowBlack response pops the head of all three, stores the returned relation in
 * the item and restyles that row's button. dropPendingFollow pops one set without a response, so
 * the queues keep matching the outstanding requests.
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
import com.quatelio.suona.presenter.activity.usercenter.MyFansActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;
import unnamed.PageType;
import unnamed.UserSession;

public class MyFansView extends BaseToolbarView {
    /**
     * Created in setupAdapter during initView; it is null before then, which
     * updateTitleAndEmptyView checks for.
     */
    FansAdapter adapter;
    LinearLayoutManager layoutManager;

    @BindView(R.id.rv_all_fans)
    RecyclerView rvAllFans;

    /**
     * Item and position of the row that the latest AddFollowBlack response applies to. They are
     * taken from the queues, and when a response finds the queues empty they keep the previous
     * row's values.
     */
    private Fans selectedFans;
    private int selectedPosition;

    /**
     * Index 0 is the grey background used for the followed, mutual and blocked states; index 1 is
     * the red one used for the not-followed state.
     */
    private ArrayList<Integer> followBackgrounds = new ArrayList<Integer>() {{
        add(R.drawable.bg_grey_corner_follow);
        add(R.drawable.bg_red_corner);
    }};
    /**
     * Indexed by the relation code in onBeanReceived: 0 not followed, 1 followed, 2 mutual, 3
     * blocked.
     */
    private ArrayList<Integer> statusIcons = new ArrayList<Integer>() {{
        add(R.mipmap.icon_add);
        add(R.mipmap.icon_gou);
        add(R.mipmap.icon_huguan);
        add(R.mipmap.pic_item_block);
    }};

    /**
     * Button layout of the row whose response is being handled; the response handler restyles
     * this view directly.
     */
    private LinearLayout statusLayout;

    /**
     * All three queues are pushed and polled together, so the n-th entries of each describe the
     * same request, and they are consumed in the order the requests were sent.
     */
    private final ArrayDeque<LinearLayout> pendingLayouts = new ArrayDeque<>();
    private final ArrayDeque<Fans> pendingFans = new ArrayDeque<>();
    private final ArrayDeque<Integer> pendingPositions = new ArrayDeque<>();

    /**
     * The entries are queued before the request goes out, so they are already in place when its
     * response is handled.
     */
    private void sendFollow(LinearLayout layout, Fans fans, int position, String type) {
        pendingLayouts.add(layout);
        pendingFans.add(fans);
        pendingPositions.add(position);
        ((MyFansActivity) getActivity2()).updateFollow(fans, type);
    }

    /**
     * A refused follow gets no answer that restyles a row, so its queued row is dropped.
     */
    public void dropPendingFollow() {
        // Removes the oldest queued request, the same one the next response would otherwise
        // consume; on empty queues each poll returns null and nothing changes.
        pendingLayouts.poll();
        pendingFans.poll();
        pendingPositions.poll();
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);

        getToolbar().setBackgroundColor(getActivity2().getResources().getColor(R.color.white));
        setupAdapter();
    }

    private void setupAdapter() {
        layoutManager = new LinearLayoutManager(getActivity2());
        adapter = new FansAdapter();
        rvAllFans.setLayoutManager(layoutManager);
        // bindToRecyclerView also installs the adapter on rvAllFans, so no separate setAdapter
        // call is needed.
        adapter.bindToRecyclerView(rvAllFans);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            onFansItemClick(baseQuickAdapter, view, position);
        });
        // Child clicks go to onFollowClick, which acts only on the follow button's id.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            onFollowClick(baseQuickAdapter, view, position);
        });
    }

    private void onFansItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Position indexes the adapter's data list directly; the tapped fan is handed to the
        // activity to open that profile.
        Fans item = (Fans) baseQuickAdapter.getData().get(position);
        ((MyFansActivity) getActivity2()).openFanProfile(item);
    }

    private void onFollowClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (view.getId() == R.id.bt_follow) {
            // A logged-out user is sent to the login/register screen, and no request is queued.
            if (UserSession.getInstance().isLoggedIn()) {
                // Row view, item and position are queued per request so each asynchronous
                // response updates the row it was sent for.
                Fans fans = (Fans) baseQuickAdapter.getData().get(position);

                // Status 0 sends "1"; statuses 1 and 2 both send "3". Any other status sends
                // nothing and queues nothing.
                switch (fans.followStatus) {
                    case 0:
                        // The clicked view is cast to LinearLayout, so bt_follow must be a
                        // LinearLayout in the row layout; that layout is what the response later
                        // restyles.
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

    public void updateTitleAndEmptyView(String targetUserId) {
        // If the viewed id is the session's own id, the "my" title and empty layout are used; any
        // other id picks the "TA" variants. Called before initView, only the title changes.
        if (UserSession.getInstance().getUserId().equals(targetUserId)) {
            getToolbar().setCustomTitle("我的粉丝");
            if (adapter != null) {
                adapter.setEmptyView(R.layout.include_my_fans_empty);
            }
        } else {
            getToolbar().setCustomTitle("TA的粉丝");
            if (adapter != null) {
                adapter.setEmptyView(R.layout.include_his_fans_empty);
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
            // The host must be MyFansActivity, or this cast throws ClassCastException; its page
            // field decides the branch: page 1 replaces the rows, while page 2 or later appends.
            if (((MyFansActivity) getActivity2()).page == 1) {
                adapter.replaceData((Collection) through.data);
            } else {
                adapter.addData((Collection) through.data);
            }
            checkNoMore((List) through.data);
        } else if (baseBean instanceof AddFollowBlack) {
            AddFollowBlack addFollowBlack = (AddFollowBlack) baseBean;
            // Responses are matched to requests purely by order, so the oldest outstanding request
            // is the one updated.
            if (!pendingFans.isEmpty()) {
                statusLayout = pendingLayouts.poll();
                selectedFans = pendingFans.poll();
                selectedPosition = pendingPositions.poll();
            }
            // Storing the relation on the item means the next tap on this row chooses its request
            // from the new state; for example relation 1 makes the next tap send "3".
            selectedFans.followStatus = addFollowBlack.data.relation;
            // Passing the item as a payload lets the adapter treat this as a partial update of the
            // one row.
            adapter.notifyItemChanged(selectedPosition, selectedFans);

            // 标记关注关系已变更
            AppConfig.RefreshFlags.followUserChanged = true;

            // Besides the adapter notification, the held button layout is restyled directly. A
            // relation with no case here, such as 4, leaves the button unchanged, though the item
            // status and refresh flag are already set.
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
                    tv3.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    statusLayout.setBackgroundResource(followBackgrounds.get(0));
                    // Unlike the follow and unfollow cases, blocking shows no tip here.
                    break;
                // Relation 5 hides only the button layout; the rest of the row is left as it is.
                case 5:
                    // 隐藏关注按钮
                    statusLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_fans;
    }
}
