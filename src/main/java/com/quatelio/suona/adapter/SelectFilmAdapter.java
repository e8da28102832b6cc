/*
 * Binds one FilmHobby tile in a favourite-film picker: a name, a centred image and a selected or
 * unselected look driven by the item's isSelect flag. Toggling isSelect and rebinding the item is
 * what changes how the tile looks.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.FilmHobby;

import unnamed.ImageType;

/**
 * 选择喜欢的剧目
 */
public class SelectFilmAdapter extends MyBaseAdapter {

    public SelectFilmAdapter() {
        super(R.layout.item_select_film);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        convertHobby((MyViewHolder) helper, (FilmHobby) item);
    }

    protected void convertHobby(MyViewHolder holder, FilmHobby hobby) {
        holder.setText(R.id.tv_film_name, hobby.flyCategoryTitle);
        holder.loadImageCentered(R.id.iv_film_image, hobby.flyCategoryImg,4, ImageType.INTERSET);
        // Both branches set the tick image and the overlay visibility, so a recycled holder never
        // keeps the previous tile's selection state.
        if (hobby.isSelect) {
            holder
                    .setImageDrawable(R.id.iv_select, holder.getDrawableById(R.mipmap.pic_film_select))
                    .setVisible(R.id.iv_film_background, true);
        } else {
            holder
                    .setImageDrawable(R.id.iv_select, holder.getDrawableById(R.mipmap.pic_film_unselect))
                    .setVisible(R.id.iv_film_background, false);
        }
    }
}
