/*
 * Binds dialog choice rows: each item supplies its text and a colour resource id, and the id is
 * resolved through the row's resources before the text colour is set.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;

import unnamed.ChooseItem;

public class DialogListChooseAdapter extends MyBaseAdapter {

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ChooseItem) item);
    }

    public DialogListChooseAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindItem(BaseViewHolder helper, ChooseItem item) {
        // getColor() returns a resource id, not a colour value, so it is resolved through
        // Resources before use.
        helper.setTextColor(R.id.tv_choose, helper.itemView.getContext().getResources().getColor(item.getColor()));
        helper.setText(R.id.tv_choose, item.getContentText());
    }
}
