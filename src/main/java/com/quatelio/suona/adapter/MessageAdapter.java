/*
 * Binds each Message to a row of item_message. Avatar, relative time, title and sender name are
 * set for every row, then msgType picks one of three layouts. Types 0 and 3 show the description
 * text and a note image. Type 2 shows a praise icon with "+1" and the note image. Type 1 hides
 * both and shows a follow button styled by relation. Taps on the avatar, the follow button and the
 * whole row go through MyViewHolder's child click handling.
 */
package com.quatelio.suona.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Message;

import java.util.ArrayList;

import unnamed.ImageType;
import unnamed.TimeFormatter;

public class MessageAdapter extends MyBaseAdapter<Message,MyViewHolder> {

    /**
     * Index 1 is the red background, used only for relation 0 (not yet followed); index 0 is the
     * grey one shared by relations 1, 2 and 3.
     */
    private ArrayList<Integer> followBackgrounds = new ArrayList<Integer>() {{
        add(R.drawable.bg_grey_corner_follow);//已关注、已互关、已拉黑
        add(R.drawable.bg_red_corner);//关注
    }};

    /**
     * Indexed directly by relation value: 0 follow, 1 followed, 2 mutual, 3 blocked. The order
     * must match the relation codes switched on in bindMessage.
     */
    private ArrayList<Integer> stateIcons = new ArrayList<Integer>() {{
        add(R.mipmap.icon_add);//关注
        add(R.mipmap.icon_gou);//已关注
        add(R.mipmap.icon_huguan);//互关
        add(R.mipmap.pic_item_block);//拉黑
    }};

    public MessageAdapter() {
        super(R.layout.item_message);
    }

    @Override
    public void convert(MyViewHolder viewHolder, Message item) {
        bindMessage(viewHolder,item);
    }

    protected void bindMessage(MyViewHolder holder, Message data) {
        // loadImage returns MyViewHolder, so the chain can go on with the library setters. The
        // three addOnClickListener calls register head_image, text_follow and message_parent, so
        // their taps reach the adapter's item child click listener with the row position.
        holder.loadImage(R.id.head_image,
                FeimuApp.getInstance().getQiNiuWholeAdress(data.fromUimg),
                R.mipmap.icon_default_head,
                ImageType.MESSAGE_HEAD_IMG)
                .setText(R.id.time, TimeFormatter.formatRelative(holder.getContext(), data.time))
                .setText(R.id.extri_title, data.title)
                .addOnClickListener(R.id.head_image)
                .addOnClickListener(R.id.text_follow)
                .setText(R.id.nick_name, data.fromNickName).addOnClickListener(R.id.message_parent);

        // msgType is held as a string and must be a decimal integer, since parseInt throws
        // NumberFormatException on null or non-numeric text.
        switch (Integer.parseInt(data.msgType)) {
            case 0:
            case 3:
                // Each branch sets the visibility of des, image_des and text_follow explicitly,
                // because a recycled row would otherwise keep the layout of the message type it
                // showed before.
                holder.setVisible(R.id.des, true);
                holder.setText(R.id.des, data.desc);
                ((TextView)holder.getView(R.id.des)).setCompoundDrawables(null, null, null, null);
                holder.setVisible(R.id.image_des, true);
                holder.loadImageCentered(R.id.image_des, FeimuApp.getInstance().getQiNiuWholeAdress(data.noteImg), 2, ImageType.LIST_SMALL_IMG);
                holder.setVisible(R.id.text_follow,false);
                break;
            case 1:
                holder.setVisible(R.id.des, false);

                holder.setVisible(R.id.image_des,false);
                holder.setVisible(R.id.text_follow,true);

                // relation picks icon, label, colour and background together; for example relation
                // 2 shows icon_huguan and "已互关" in grey 999999 on the grey background. A value
                // outside 0 to 3 leaves these views as they were last bound.
                switch (data.relation){
                    case 0:
                        holder.setImageResource(R.id.iv_state,stateIcons.get(0));
                        holder.setText(R.id.tv_user_state,"关注");
                        // Only the not-yet-followed state uses the red text colour and the red
                        // background.
                        holder.setTextColor(R.id.tv_user_state,holder.getContext().getResources().getColor(R.color.color_E02128));
                        holder.getView(R.id.text_follow).setBackgroundResource(followBackgrounds.get(1));
                        break;
                    case 1:
                        holder.setImageResource(R.id.iv_state,stateIcons.get(1));
                        holder.setText(R.id.tv_user_state,"已关注");
                        holder.setTextColor(R.id.tv_user_state,holder.getContext().getResources().getColor(R.color.color_999999));
                        holder.getView(R.id.text_follow).setBackgroundResource(followBackgrounds.get(0));
                        break;
                    case 2:
                        holder.setImageResource(R.id.iv_state,stateIcons.get(2));
                        holder.setText(R.id.tv_user_state,"已互关");
                        holder.setTextColor(R.id.tv_user_state,holder.getContext().getResources().getColor(R.color.color_999999));
                        holder.getView(R.id.text_follow).setBackgroundResource(followBackgrounds.get(0));
                        break;
                    case 3:
                        holder.setImageResource(R.id.iv_state,stateIcons.get(3));
                        holder.setText(R.id.tv_user_state,"已拉黑");
                        holder.setTextColor(R.id.tv_user_state,holder.getContext().getResources().getColor(R.color.color_999999));
                        holder.getView(R.id.text_follow).setBackgroundResource(followBackgrounds.get(0));
                        break;
                    default:break;
                }
                break;
            case 2:
                // This branch sets a left drawable on des; the type 0 and 3 branch clears it, so a
                // recycled row does not keep the praise icon when it later shows such a message.
                holder.setVisible(R.id.des,true);
                TextView textView = (TextView)holder.getView(R.id.des);
                Drawable drawable = textView.getResources().getDrawable(R.mipmap.pic_praise);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are first set to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setText("+1");
                holder.setVisible(R.id.image_des,true);
                // Same note image treatment as types 0 and 3, with a 2 dp corner radius.
                holder.loadImageCentered(R.id.image_des, FeimuApp.getInstance().getQiNiuWholeAdress(data.noteImg), 2, ImageType.LIST_SMALL_IMG);
                holder.setVisible(R.id.text_follow,false);
                break;
        }
    }
}
