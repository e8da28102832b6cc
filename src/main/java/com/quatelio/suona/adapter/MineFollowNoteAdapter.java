/*
 * Shows note cover thumbnails in item_folder_note, sizing each one as a square so that five tiles
 * and their gaps fill the screen width. The side is computed once in the constructor from the
 * screen width. bindSample then applies it and a right margin to every bound view before loading
 * the cover with 4 dp rounded corners.
 */
package com.quatelio.suona.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.AllFolder;

import unnamed.DensityUtil;
import unnamed.ImageType;

public class MineFollowNoteAdapter extends MyBaseAdapter<AllFolder.NoteSample,MyViewHolder>{

    /**
     * Side length in pixels of each square thumbnail; zero until computeItemSize runs in the
     * constructor.
     */
    private int itemSize = 0;

    @Override
    public void convert(MyViewHolder helper, AllFolder.NoteSample item) {
        bindSample(helper, item);
    }

    public MineFollowNoteAdapter(Context context) {
        super(R.layout.item_folder_note);
        computeItemSize(context);
    }

    protected void bindSample(MyViewHolder holder, AllFolder.NoteSample data) {
        ImageView imageView = (ImageView)holder.getView(R.id.note_img);
        // The cast assumes note_img sits directly in a RelativeLayout; any other parent makes it
        // throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        // Both branches set rightMargin because recycled views keep their old params. The last
        // item gets no margin, so no gap trails the row.
        if(holder.getAdapterPosition() == getItemCount() - 1){
            params.rightMargin = 0;
        }else{
            params.rightMargin = (int)holder.getContext().getResources().getDimension(R.dimen.dp_15);
        }
        imageView.setLayoutParams(params);
        // fnCoverUrl must be non-null here.
        holder.loadImageCentered(R.id.note_img, FeimuApp.getInstance().getQiNiuWholeAdress(data.fnCoverUrl.img), 4, ImageType.LIST_SMALL_IMG);
    }

    private void computeItemSize(Context context){
        // Six 15 dp gaps and five tiles share the screen width. For example, on a 1080 px screen
        // at density 3, 15 dp is 45 px, so (1080 − 270) / 5 = 162 px per tile. Integer division
        // drops any remainder.
        itemSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 15.0F) * 6) / 5;
    }
}
