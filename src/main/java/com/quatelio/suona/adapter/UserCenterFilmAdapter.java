/*
 * Binds one UserCenterFilm row: a long-format cover, the film name and a note count line. The
 * count arrives as a string and is parsed, and any parse failure falls back to zero. CommonUtils
 * formats the result before "条笔记" is appended.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.UserCenterFilm;

import unnamed.CommonUtils;
import unnamed.ImageType;
import unnamed.LogUtil;

public class UserCenterFilmAdapter extends MyBaseAdapter {

    public UserCenterFilmAdapter() {
        super(R.layout.item_user_center_adapter);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        convertFilm((MyViewHolder) helper, (UserCenterFilm) item);
    }


    protected void convertFilm(MyViewHolder holder, UserCenterFilm film) {
        holder.loadImageCentered(R.id.image_content,film.getMr_cover_url(),4, ImageType.LIST_LONG_IMG);
        holder.setText(R.id.tv_film_name, film.getMr_name());
        int i;
        // A null, empty or non-numeric count, for example "12a", is logged as a warning and shown
        // as zero instead of stopping the bind.
        try {

            i = Integer.parseInt(film.getCount());
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
            i = 0;
        }

        holder.setText(R.id.tv_toplic_name, CommonUtils.formatCount(i) + "条笔记");
    }
}
