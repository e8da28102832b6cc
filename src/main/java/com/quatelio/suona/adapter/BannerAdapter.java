/*
 * Drives an endlessly scrolling banner: with two or more banners the item count is
 * Integer.MAX_VALUE and each position maps back to a banner by modulo. Both onBindViewHolder
 * overloads go through bindPosition to the base adapter's bind, which reads getItem and passes the
 * result to convert and then bindBanner. Banners of genre 1 also send a topic-shown tracking
 * event.
 */
package com.quatelio.suona.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Banner;

import unnamed.EventTracker;
import unnamed.ImageType;

public class BannerAdapter extends MyBaseAdapter {

    private int position = 0;

    public BannerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Nullable
    public Banner getBannerAt(int position) {
        if (getData().size() == 0) {
            return null;
        }
        // Worked example: with 3 banners, position 7 gives 7 % 3 = 1, the second banner.
        return (Banner) getData().get(position % getData().size());
    }

    public void bindPosition(MyViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares a single view type, so the huge positions never create extra view
        // types.
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) helper;
        bindPosition(myViewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        bindPosition(myViewHolder, position);
    }

    @Override
    public int getItemCount() {
        // Fewer than two banners gives one row, so a single banner does not loop; with none, that
        // row gets a null item from getBannerAt.
        return getData().size() < 2 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindBanner((MyViewHolder) helper, (Banner) item);
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return getBannerAt(position);
    }

    protected void bindBanner(MyViewHolder viewHolder, Banner banner) {
        // A null banner, from an empty list, leaves the row unbound.
        if (banner == null) return;
        viewHolder.loadImageCentered(R.id.image_content, banner.getBannerUrl(),6, ImageType.BANNER);
        if (banner.getGenre() == 1) {
            EventTracker.getInstance().trackShowTopic("Banner", banner.getTopicId(), banner.getTopicTitle());
        }
    }
}
