/*
 * Binds collect-folder rows with a cover, name, private tag and check icon, and supports payload
 * updates that redraw only the check icon. Rows use MyViewHolder, which the casts in convert and
 * bindPayload rely on. Payload updates treat list positions as one ahead of data indices, and
 * position 0 is skipped.
 */
package com.quatelio.suona.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.AllFolder;

import java.util.List;

public class FloderAdapter extends BaseQuickAdapter {

    public FloderAdapter() {
        super(R.layout.item_collect_floder);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Creating MyViewHolder here is what makes the MyViewHolder casts in convert and
        // bindPayload valid.
        return new MyViewHolder(view);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindFolder((MyViewHolder) helper, (AllFolder.Folders) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindPayload((MyViewHolder) holder, position, payloads);
    }

    protected void bindFolder(MyViewHolder holder, AllFolder.Folders item) {
        // The cover is the first note's cover image; a folder with no notes passes an empty path.
        String imageUrl = item.noteInfo != null && item.noteInfo.size() > 0 ? item.noteInfo.get(0).fnCoverUrl.img : "";

        holder.loadImageWithPlaceholder(R.id.im_collect_image, FeimuApp.getInstance().getQiNiuWholeAdress(imageUrl), 4, R.drawable.bg_default).setText(R.id.tv_floder_name, item.ufName)
                .setGone(R.id.tv_pravite, item.ufType.equals("2"));
        //"1":勾选，"0":未勾选
        ImageView imCheck = holder.getView(R.id.im_check);
        // Only the string "1" means checked, and isChecked must be non-null; ufType above has the
        // same requirement.
        if (item.isChecked.equals("1")) {
            imCheck.setImageDrawable(holder.getDrawableById(R.mipmap.pic_checked));
        } else {
            imCheck.setImageDrawable(holder.getDrawableById(R.mipmap.pic_uncheck));
        }
    }

    public void bindPayload(MyViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind through the base adapter, which ends in
            // convert.
            super.onBindViewHolder(holder, position);
        } else {
            if (position == 0) {
                // Position 0 is left untouched on a payload update.
                return;
            } else {
                ImageView imCheck = holder.getView(R.id.im_check);
                // 数据下标比列表位置小1
                if (((AllFolder.Folders) getData().get(position - 1)).isChecked.equals("1")) {
                    imCheck.setImageDrawable(holder.getDrawableById(R.mipmap.pic_checked));
                } else {
                    imCheck.setImageDrawable(holder.getDrawableById(R.mipmap.pic_uncheck));
                }
            }
        }
    }
}
