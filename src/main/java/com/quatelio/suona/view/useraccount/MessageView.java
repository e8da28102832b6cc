/*
 * Shows the user's messages in a list and reacts to taps on a row's avatar, body or follow button.
 * setupRecyclerView attaches a MessageAdapter, and onChildClick either opens another page or, for
 * the follow button, passes the sender's id and an action code to MessageActivity.trackEvent.
 * onBeanReceived takes two kinds of result: Message pages, which fill the list, and AddFollowBlack
 * follow results, which restyle a button. The follow result uses the message, followLayout and
 * position fields set by the last follow-button tap, so such a tap must come before the result
 * arrives.
 */
package com.quatelio.suona.view.useraccount;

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
import com.quatelio.suona.adapter.MessageAdapter;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.Message;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.useraccount.MessageActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.UserSession;

public class MessageView extends BaseToolbarView {
    @BindView(R.id.rv_all_fans)
    RecyclerView rvAllFans;
    MessageAdapter adapter;
    LinearLayoutManager layoutManager;
    private LinearLayout followLayout;
    private int position;
    /**
     * Button backgrounds: index 0 is used for relations 1, 2 and 3, and index 1 for relation 0.
     */
    private ArrayList<Integer> stateBackgrounds = new ArrayList<Integer>() {{
        add(R.drawable.bg_grey_corner_follow);
        add(R.drawable.bg_red_corner);
    }};

    /**
     * Icons indexed by relation: 0 to 3 line up with cases 0 to 3 in onBeanReceived.
     */
    private ArrayList<Integer> stateIcons = new ArrayList<Integer>() {{
        add(R.mipmap.icon_add);
        add(R.mipmap.icon_gou);
        add(R.mipmap.icon_huguan);
        add(R.mipmap.pic_item_block);
    }};
    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setCustomTitle("消息");
        setupRecyclerView();
    }

    /**
     * The layout manager is set and the adapter bound to rvAllFans before the empty view and the
     * click listener are registered on the adapter.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity2());
        adapter = new MessageAdapter();
        rvAllFans.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(rvAllFans);
        adapter.setEmptyView(R.layout.include_rv_message_empty);
        adapter.setOnItemChildClickListener(this::onChildClick);
    }

    /**
     * Every child click stores the tapped item in the message field, not just follow taps, so a
     * later AddFollowBlack result applies to whichever row was tapped last.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        message = (Message) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.head_image:
                Message message = (Message) adapter.getData().get(position);
                OtherCenterActivity.open(message.fromUid);
                EventTracker.getInstance().trackStartUserDetail("消息列表", message.flyCode, UserSession.getInstance().getUserId());
                break;
            case R.id.message_parent:
                Message message2 = (Message) adapter.getData().get(position);
                // msgType is a string parsed as an int. A value of 1 opens the sender's page, and
                // any other value opens the note with the message's commentId.
                if (Integer.parseInt(message2.msgType) == 1) {
                    //跳转到关注人的个人主页
                    OtherCenterActivity.open(message2.fromUid);
                    EventTracker.getInstance().trackClickMessage("获得关注", message2.id);
                    EventTracker.getInstance().trackStartUserDetail("消息列表", message2.flyCode, UserSession.getInstance().getUserId());
                } else {
                    Note note = new Note();
                    note.setNoteId(message2.noteId);
                    // A noteType of 9 sets the note's rule flag. Other types leave it at its
                    // default.
                    if (message2.noteType == 9) {
                        note.setRule(true);
                    }
                    note.setEmptyWithNoteId(true);
                    note.setEntryPage("消息");
                    NoteDeatilPageActivity.openNoteDetail(note,message2.commentId,"","","");
                    // The tracking switch is in a try so that a parse failure here only prints a
                    // stack trace. The detail page has already been opened by this point.
                    try {
                        switch (Integer.parseInt(message2.msgType)) {
                            case 0:
                                EventTracker.getInstance().trackClickMessage("获得回复", message2.id);
                                break;
                            case 1:
                                EventTracker.getInstance().trackClickMessage("获得关注", message2.id);
                                break;
                            case 2:
                                EventTracker.getInstance().trackClickMessage("获赞", message2.id);
                                break;
                            case 3:
                                EventTracker.getInstance().trackClickMessage("获得评论", message2.id);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.text_follow:
                // The tapped button view and row index are kept so that onBeanReceived can restyle
                // this exact view and refresh this row when the follow result comes back.
                followLayout = (LinearLayout) view;
                this.position = position;
                // A relation of 0 sends action "1" and logs a follow event. Relations 1 and 2 both
                // send "3". Any other value sends nothing, but followLayout and position have
                // still been updated.
                switch (this.message.relation) {
                    case 0:
                        //未关注、加关注
                        ((MessageActivity) getActivity2()).trackEvent(this.message.fromUid + "", "1");
                        EventTracker.getInstance().trackFollowUser("消息列表", this.message.flyCode, this.message.fromNickName);
                        break;
                    case 1:
                        //已关注（点击取关注）、钩
                        ((MessageActivity) getActivity2()).trackEvent(this.message.fromUid + "", "3");
                        break;
                    case 2:
                        //互关（已关注（点击取关注）），互关
                        ((MessageActivity) getActivity2()).trackEvent(this.message.fromUid + "", "3");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
    /**
     * The item from the most recent child click, shared between onChildClick and onBeanReceived.
     * It is null until the first tap.
     */
    private Message message;

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        if (bean instanceof Message) {
            Message message = (Message) bean;
            // Page 1 replaces the list contents, and any later page appends to them. For example,
            // page 2's items land after page 1's. Either way, checkNoMore then gets the batch that
            // just arrived.
            if (((MessageActivity) getActivity2()).page == 1) {
                adapter.replaceData(message.data);
            } else {
                adapter.addData(message.data);
            }
            checkNoMore(message.data);
        } else if (bean instanceof AddFollowBlack) {//关注

            AddFollowBlack followBlack = (AddFollowBlack) bean;

            //标记关注状态已变更
            AppConfig.RefreshFlags.followUserChanged = true;
            // The relation returned by the server is written into the cached item so the adapter
            // data matches. notifyItemChanged passes that item as the payload for the remembered
            // row.
            this.message.relation = followBlack.data.relation;
            adapter.notifyItemChanged(position, this.message);
            // The remembered button is restyled from the new relation. 0 gets the add icon, red
            // text and red background. 1 and 2 get the check and mutual icons on grey. 3 gets the
            // block icon with no tip. 5 hides the button. Any other value leaves it unchanged.
            switch (followBlack.data.relation) {
                case 0:
                    // Each visible state sets VISIBLE again, which undoes an earlier relation 5
                    // that hid the button.
                    followLayout.setVisibility(View.VISIBLE);
                    ImageView iv_state = ((ImageView) followLayout.findViewById(R.id.iv_state));
                    iv_state.setImageResource(stateIcons.get(0));
                    TextView textView = ((TextView) followLayout.findViewById(R.id.tv_user_state));
                    textView.setText("关注");
                    textView.setTextColor(getActivity2().getResources().getColor(R.color.color_E02128));
                    followLayout.setBackgroundResource(stateBackgrounds.get(1));
                    showTip("取消成功  (⸝⸝⍢⸝⸝) ෆ");
                    break;
                case 1:
                    followLayout.setVisibility(View.VISIBLE);
                    ((ImageView) followLayout.findViewById(R.id.iv_state)).setImageResource(stateIcons.get(1));
                    TextView textView1 = ((TextView) followLayout.findViewById(R.id.tv_user_state));
                    textView1.setText("已关注");
                    textView1.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    followLayout.setBackgroundResource(stateBackgrounds.get(0));
                    showTip("关注成功  (⸝⸝⍢⸝⸝) ෆ");
                    break;
                case 2:
                    followLayout.setVisibility(View.VISIBLE);
                    ((ImageView) followLayout.findViewById(R.id.iv_state)).setImageResource(stateIcons.get(2));
                    TextView textView2 = ((TextView) followLayout.findViewById(R.id.tv_user_state));
                    textView2.setText("已互关");
                    textView2.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    followLayout.setBackgroundResource(stateBackgrounds.get(0));
                    showTip("关注成功  (⸝⸝⍢⸝⸝) ෆ");
                    break;
                case 3:
                    followLayout.setVisibility(View.VISIBLE);
                    ((ImageView) followLayout.findViewById(R.id.iv_state)).setImageResource(stateIcons.get(3));
                    TextView textView3 = ((TextView) followLayout.findViewById(R.id.tv_user_state));
                    textView3.setText("已拉黑");
                    textView3.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    followLayout.setBackgroundResource(stateBackgrounds.get(0));
                    break;
                case 5:
                    followLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }
}
