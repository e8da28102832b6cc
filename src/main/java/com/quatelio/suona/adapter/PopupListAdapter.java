/*
 * Binds pop-up menu entries into rows of one layout: each shows the entry's sort-type label, and
 * the selected entry gets a check image and red text.
 */
package com.quatelio.suona.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.PopMenuItem;

import java.util.List;

public class PopupListAdapter extends MyBaseAdapter {

    public PopupListAdapter(@Nullable List<PopMenuItem> data) {
        super(R.layout.popmenu_list_liem, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindMenuItem(helper, (PopMenuItem) item);
    }

    /**
     * Both visibility and color are set in each branch, so a recycled row never keeps another
     * entry's selected look.
     */
    protected void bindMenuItem(BaseViewHolder holder, PopMenuItem item) {
        Context context = holder.getView(R.id.text).getContext();
        holder.setText(R.id.text, item.getSortType());
        holder.setVisible(R.id.imageView, item.isSelected());
        if (item.isSelected()) {
            ((TextView) holder.getView(R.id.text)).setTextColor(context.getResources().getColor(R.color.color_FFE02128));
        } else {
            ((TextView) holder.getView(R.id.text)).setTextColor(context.getResources().getColor(R.color.black));
        }
    }

}
