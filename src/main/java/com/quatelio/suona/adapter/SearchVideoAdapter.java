/*
 * Binds one SearchVideo row: a centred image from the video's url field, a title and an episode
 * name. convert casts every item to SearchVideo, so the list must hold only that type.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.SearchVideo;

import unnamed.ImageType;

/**
 * 剧集表Adapter
 */
public class SearchVideoAdapter extends MyBaseAdapter {

    public SearchVideoAdapter() {
        super(R.layout.item_search_video);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        convertVideo((MyViewHolder) helper, (SearchVideo) item);
    }

    protected void convertVideo(MyViewHolder holder, SearchVideo video) {
        // The url is passed to the loader as it stands, without the address lookup that the film
        // adapters apply.
        holder
                .loadImageCentered(R.id.video_image, video.url,4, ImageType.LIST_SMALL_IMG)
                .setText(R.id.video_title, video.name)
                .setText(R.id.video_des, video.episodeName);
    }
}
