/*
 * Binds one SearchFilm row in a film search result list. It fills a highlighted name, a detail
 * line, a flag view, a note count and a cover image in one chained pass over the holder. convert
 * casts every item to SearchFilm, so the data list must hold only that type.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.SearchFilm;

import unnamed.HighlightTextBuilder;
import unnamed.ImageType;

/**
 * 搜索结果剧目适配器
 */
public class SearchResultFilmAdapter extends MyBaseAdapter {

    public SearchResultFilmAdapter() {
        super(R.layout.item_search_result_film);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        convertFilm((MyViewHolder) helper, (SearchFilm) item);
    }

    protected void convertFilm(MyViewHolder holder, SearchFilm film) {
        holder.setText(R.id.film_name, HighlightTextBuilder
                .from(film.getName())
                .setMarker("<%@@%>")
                .setHighlightColor(holder.getContext().getResources().getColor(R.color.color_E02128))
                .setNormalColor(holder.getContext().getResources().getColor(R.color.color_22262D))
                .build())
         .setText(R.id.film_star, film.getThemeName() + " / " + film.getProductionAddress() + " / " + film.getDirector() + " / " + film.getStarring())
         .setGone(R.id.tv_enable, film.getDistinguish().equals("1"))
         .setText(R.id.tv_note_number, film.getNoteCount() + "条笔记");

        // Here the image size type goes into the address lookup rather than to the loader, unlike
        // the hot-film row, which passes it to loadImageCentered.
        holder.loadImageFromUrl(
                R.id.film_image,
                FeimuApp.getInstance().getQiNiuWholeAdress(film.getCoverUrl(), ImageType.LIST_SMALL_IMG),
                2, ""
        );
    }
}
