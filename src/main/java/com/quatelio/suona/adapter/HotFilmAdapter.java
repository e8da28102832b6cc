/*
 * Binds hot-film rows: poster, film name and a participant count with the "人参与" suffix. The count
 * label uses one translucent background drawable that is created once and shared by every row.
 */
package com.quatelio.suona.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.HotFilmInfo;

import unnamed.CommonUtils;
import unnamed.ImageType;
import unnamed.LogUtil;

/**
 * "热门电影"adapter
 */
public class HotFilmAdapter extends MyBaseAdapter {
    /**
     * Created on the first bind and reused for every later row, so all labels share one Drawable
     * instance and its alpha.
     */
    Drawable background;

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindFilm((MyViewHolder) helper, (HotFilmInfo) item);
    }

    public HotFilmAdapter() {
        super(R.layout.item_rv_topic);
    }

    protected void bindFilm(MyViewHolder helper, HotFilmInfo item) {
        int participationNum;
        try {
            // A participation value that does not parse as an integer shows as 0, and the error
            // message is logged as a warning.
            participationNum = Integer.parseInt(item.getMrParticipation());
        } catch (Exception e) {
            participationNum = 0;
            LogUtil.logWarn(e.getMessage());
        }
        helper.loadImageCentered(R.id.image_content, item.getMrImg(),4, ImageType.FIND_TOPIC)
                .setText(R.id.tv_film_name, item.getMrName())
                .setText(R.id.tv_toplic_name, CommonUtils.formatCount(participationNum) + "人参与");
        if (background == null) {
            background = helper.getContext().getResources().getDrawable(R.drawable.bg_half_round_corner_four);
            // The alpha range is 0–255, so 153 gives 153/255 = 60% opacity.
            background.setAlpha(153);
        }
        ((TextView) helper.getView(R.id.tv_toplic_name)).setBackground(background);
    }
}
