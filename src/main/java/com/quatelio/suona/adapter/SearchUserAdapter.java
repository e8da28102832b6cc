/*
 * Binds SearchUser rows in a user search list: a highlighted nickname, a fan count, a signature,
 * an avatar and a follow button whose icon, label, colour and background depend on the relation
 * code. A full bind runs convertUser, while a bind that carries payloads re-applies only the
 * follow-button state from the current data item. This lets a caller refresh one row's relation
 * through notifyItemChanged with a payload without reloading the avatar. Both paths use the same
 * two resource lists, so their indexes must stay in step with the switch cases.
 */
package com.quatelio.suona.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.SearchUser;

import java.util.ArrayList;
import java.util.List;

import unnamed.HighlightTextBuilder;
import unnamed.ImageType;

/**
 * 搜索用户adapter
 */
public class SearchUserAdapter extends MyBaseAdapter {
    Context context;
    /**
     * Index 0 is the grey background used for every relation that is already set, and index 1 is
     * the red background used only for the not-followed state.
     */
    private ArrayList<Integer> stateBackgrounds = new ArrayList<Integer>() {{
        add(R.drawable.bg_grey_corner_follow);
        add(R.drawable.bg_red_corner);
    }};
    /**
     * The relation switch indexes into this list by position: 0 for not followed, 1 for followed,
     * 2 for mutual and 3 for blocked. Reordering the entries changes which icon each state shows.
     */
    private ArrayList<Integer> stateIcons = new ArrayList<Integer>() {{
        add(R.mipmap.icon_add);
        add(R.mipmap.icon_gou);
        add(R.mipmap.icon_huguan);
        add(R.mipmap.pic_item_block);

    }};

    public SearchUserAdapter() {
        super(R.layout.item_search_result_user);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        convertUser((MyViewHolder) helper, (SearchUser) item);
    }

    /**
     * Every bind with payloads comes through here, so the plain RecyclerView payload path is
     * replaced by convertPayload. That method decides between a partial refresh and a full
     * convert.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        convertPayload((MyViewHolder) holder, position, payloads);
    }

    /**
     * The follow button registers its click through addOnClickListener, so taps reach the
     * adapter's child-click listener and are not handled here.
     */
    protected void convertUser(MyViewHolder holder, SearchUser user) {
        holder.setText(R.id.tv_nick_name, HighlightTextBuilder
                .from(user.getNickname())
                .setMarker("<%@@%>")
                .setHighlightColor(holder.getContext().getResources().getColor(R.color.color_E02128))
                .setNormalColor(holder.getContext().getResources().getColor(R.color.color_22262D))
                .build())
                .setText(R.id.tv_fan_number, "粉丝：" + user.getFansNum())
                .addOnClickListener(R.id.bt_follow)
                .setText(R.id.tv_singa, user.getSignature());

        holder.loadImageWithColor(
                R.id.iv_head_image,
                user.getAvatar(),
                1, R.color.white,
                ImageType.CARD_HEAD_IMG);

        // iv_state is cast to ImageView, so the layout must declare it as an ImageView or a
        // subclass.
        ImageView view = (ImageView) holder.getView(R.id.iv_state);

        // The relation is compared as a string. A null value throws NullPointerException. Any code
        // other than 0, 1, 2, 3 or 5 matches no case, so a recycled holder keeps the previous
        // row's button state.
        switch (user.getRelation()) {

            // Not followed: the first icon, the "关注" label, red text and the red background (index
            // 1) invite the user to follow.
            case "0":
                holder.setVisible(R.id.bt_follow, true);
                view.setImageResource(stateIcons.get(0));
                holder.setText(R.id.tv_user_state, "关注");
                holder.setTextColor(R.id.tv_user_state, holder.context.getResources().getColor(R.color.color_E02128));
                holder.getView(R.id.bt_follow).setBackgroundResource(stateBackgrounds.get(1));

                break;
            // Followed, mutual and blocked share the grey text and grey background (index 0), and
            // differ only in icon and label.
            case "1":
                holder.setVisible(R.id.bt_follow, true);
                view.setImageResource(stateIcons.get(1));
                holder.setText(R.id.tv_user_state, "已关注");
                holder.setTextColor(R.id.tv_user_state, holder.context.getResources().getColor(R.color.color_999999));
                holder.getView(R.id.bt_follow).setBackgroundResource(stateBackgrounds.get(0));

                break;
            case "2":
                holder.setVisible(R.id.bt_follow, true);
                view.setImageResource(stateIcons.get(2));
                holder.setText(R.id.tv_user_state, "已互关");
                holder.setTextColor(R.id.tv_user_state, holder.context.getResources().getColor(R.color.color_999999));
                holder.getView(R.id.bt_follow).setBackgroundResource(stateBackgrounds.get(0));
                break;
            case "3":
                holder.setVisible(R.id.bt_follow, true);
                view.setImageResource(stateIcons.get(3));
                holder.setText(R.id.tv_user_state, "已拉黑");
                holder.setTextColor(R.id.tv_user_state, holder.context.getResources().getColor(R.color.color_999999));
                holder.getView(R.id.bt_follow).setBackgroundResource(stateBackgrounds.get(0));
                break;
            // Relation 5 hides the follow button entirely. The icon and label are left untouched
            // because they sit inside the hidden button.
            case "5":
                holder.setVisible(R.id.bt_follow, false);

                break;
        }
    }

    /**
     * Non-empty payloads only signal that the row changed; their contents are never read. The
     * relation is taken again from getData() at this position, so the data item must already be
     * updated before notifyItemChanged is called.
     */
    public void convertPayload(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (!payloads.isEmpty()) {
            // The cast assumes the list holds only SearchUser. A position outside the data list
            // throws IndexOutOfBoundsException.
            SearchUser user = (SearchUser) getData().get(position);
            ImageView view = (ImageView) holder.getView(R.id.iv_state);

            switch (user.getRelation()) {

                case "0":
                    holder.setVisible(R.id.bt_follow, true);
                    view.setImageResource(stateIcons.get(0));
                    holder.setText(R.id.tv_user_state, "关注");
                    holder.setTextColor(R.id.tv_user_state, holder.context.getResources().getColor(R.color.color_E02128));
                    holder.getView(R.id.bt_follow).setBackgroundResource(stateBackgrounds.get(1));

                    break;
                case "1":
                    holder.setVisible(R.id.bt_follow, true);
                    view.setImageResource(stateIcons.get(1));
                    holder.setText(R.id.tv_user_state, "已关注");
                    holder.setTextColor(R.id.tv_user_state, holder.context.getResources().getColor(R.color.color_999999));
                    holder.getView(R.id.bt_follow).setBackgroundResource(stateBackgrounds.get(0));

                    break;
                case "2":
                    holder.setVisible(R.id.bt_follow, true);
                    view.setImageResource(stateIcons.get(2));
                    holder.setText(R.id.tv_user_state, "已互关");
                    holder.setTextColor(R.id.tv_user_state, holder.context.getResources().getColor(R.color.color_999999));
                    holder.getView(R.id.bt_follow).setBackgroundResource(stateBackgrounds.get(0));
                    break;
                case "3":
                    holder.setVisible(R.id.bt_follow, true);
                    view.setImageResource(stateIcons.get(3));
                    holder.setText(R.id.tv_user_state, "已拉黑");
                    holder.setTextColor(R.id.tv_user_state, holder.context.getResources().getColor(R.color.color_999999));
                    holder.getView(R.id.bt_follow).setBackgroundResource(stateBackgrounds.get(0));
                    break;
                case "5":
                    holder.setVisible(R.id.bt_follow, false);

                    break;
            }
        } else {
            // With no payloads, the holder's context is saved before the normal bind runs, which
            // ends in convert and then convertUser.
            this.context = holder.getContext();
            super.onBindViewHolder(holder, position);
        }
    }
}
