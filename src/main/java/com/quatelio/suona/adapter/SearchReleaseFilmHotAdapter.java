/*
 * Binds one HotFilmInfo row in a follow-film search list: a centred cover image, a title with a
 * marker-based highlight, a theme / place / cast line, and a badge flag. Every item is cast to
 * HotFilmInfo in convert, so the adapter's data must hold only that type, or binding throws
 * ClassCastException.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.HotFilmInfo;

import unnamed.HighlightTextBuilder;
import unnamed.ImageType;

/**
 * 关注剧目搜索适配器
 */
public class SearchReleaseFilmHotAdapter extends MyBaseAdapter {

    public SearchReleaseFilmHotAdapter() {
        super(R.layout.item_search_release_follow_film);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        convertHotFilm((MyViewHolder) helper, (HotFilmInfo) item);
    }

    protected void convertHotFilm(MyViewHolder holder, HotFilmInfo film) {
        holder.loadImageCentered(R.id.film_image, FeimuApp.getInstance().getQiNiuWholeAdress(film.getMrImg()), 4, ImageType.LIST_SMALL_IMG);
        // The title is the film name followed by the premiere value in full-width parentheses. For
        // example, "Name" and "2019" give "Name（2019）". That text goes through
        // HighlightTextBuilder with the "<%@@%>" marker and the red and dark-grey colour
        // resources.
        holder.setText(R.id.film_name, HighlightTextBuilder.from(film.getMrName() + "（" + film.premiereAt + "）").setMarker("<%@@%>").setHighlightColor(holder.getContext().getResources().getColor(R.color.color_E02128)).setNormalColor(holder.getContext().getResources().getColor(R.color.color_22262D)).build());
        // The three fields are joined with " / " as they stand, so a null field shows as the text
        // "null".
        holder.setText(R.id.film_flag, film.themeName + " / " + film.productionAddress + " / " + film.starring);
        // The badge shows only when distinguish is 1.
        holder.setVisible(R.id.film_recong, film.distinguish == 1);
    }
}
