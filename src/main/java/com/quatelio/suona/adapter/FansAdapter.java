/*
 * Binds rows of fans or followed users: avatar, name, signature and a follow button whose icon,
 * label, text colour and background depend on followStatus. Status 5 hides the button. The button
 * is registered as a child click target, so the owning screen handles the follow action.
 */
package com.quatelio.suona.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Fans;

import java.util.ArrayList;

import unnamed.ImageType;

public class FansAdapter extends MyBaseAdapter {

    /**
     * Index 1 (red) is used only for the not-followed state; index 0 (grey) is used for every
     * other status that shows the button.
     */
    private ArrayList<Integer> backgroundIds = new ArrayList<Integer>() {
        {
            add(R.drawable.bg_grey_corner_follow);
            add(R.drawable.bg_red_corner);
        }
    };

    /**
     * Indexed directly by followStatus 0–3, so the order must match the status codes.
     */
    private ArrayList<Integer> stateIcons = new ArrayList<Integer>() {
        {
            add(R.mipmap.icon_add);
            add(R.mipmap.icon_gou);
            add(R.mipmap.icon_huguan);
            add(R.mipmap.pic_item_block);
        }
    };

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindFan((MyViewHolder) helper, (Fans) item);
    }

    public FansAdapter() {
        super(R.layout.item_rv_fans_or_followed);
    }

    protected void bindFan(MyViewHolder helper, Fans fans) {
        // The portrait path is expanded to a full URL by the app before loading, with a default
        // head image as the fallback.
        helper.loadImage(R.id.iv_head_image, FeimuApp.getInstance().getQiNiuWholeAdress(fans.portrait),
                R.mipmap.icon_default_head, ImageType.MESSAGE_HEAD_IMG)
                .setText(R.id.tv_nick_name, fans.userName)
                .addOnClickListener(R.id.bt_follow)
                .setText(R.id.tv_publish_time, fans.signature);
        ImageView state = helper.getView(R.id.iv_state);
        //"//是否关注，0：未关注，1：已关注，2：已互关，3：已拉黑,5：本人"
        switch (fans.followStatus) {
            // Not followed: red button with the add icon, inviting a follow.
            case 0: {
                helper.setVisible(R.id.bt_follow, true);
                state.setImageResource(stateIcons.get(0));
                helper.setText(R.id.tv_user_state, "关注");
                helper.setTextColor(R.id.tv_user_state, helper.context.getResources().getColor(R.color.color_E02128));
                helper.getView(R.id.bt_follow).setBackgroundResource(backgroundIds.get(1));
                break;
            }
            // Statuses 1–3 differ only in icon and label; all use grey text and the grey
            // background.
            case 1: {
                helper.setVisible(R.id.bt_follow, true);
                state.setImageResource(stateIcons.get(1));
                helper.setText(R.id.tv_user_state, "已关注");
                helper.setTextColor(R.id.tv_user_state, helper.context.getResources().getColor(R.color.color_999999));
                helper.getView(R.id.bt_follow).setBackgroundResource(backgroundIds.get(0));
                break;
            }
            case 2: {
                helper.setVisible(R.id.bt_follow, true);
                state.setImageResource(stateIcons.get(2));
                helper.setText(R.id.tv_user_state, "已互关");
                helper.setTextColor(R.id.tv_user_state, helper.context.getResources().getColor(R.color.color_999999));
                helper.getView(R.id.bt_follow).setBackgroundResource(backgroundIds.get(0));
                break;
            }
            case 3: {
                helper.setVisible(R.id.bt_follow, true);
                state.setImageResource(stateIcons.get(3));
                helper.setText(R.id.tv_user_state, "已拉黑");
                helper.setTextColor(R.id.tv_user_state, helper.context.getResources().getColor(R.color.color_999999));
                helper.getView(R.id.bt_follow).setBackgroundResource(backgroundIds.get(0));
                break;
            }
            // Status 5 only hides the button; the state icon and label are left as they were.
            case 5: {
                helper.setVisible(R.id.bt_follow, false);
                break;
            }
            default:
        }
    }
}
