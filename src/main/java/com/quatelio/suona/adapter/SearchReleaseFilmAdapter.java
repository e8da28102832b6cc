/*
 * Shows film search results in one layout. Each row has a cover, and the name with its premiere
 * value in full-width parentheses, with marked matches highlighted. Below that is a genre, region
 * and cast line, and a badge appears when distinguish is "1".
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.FilmInfo;

import unnamed.HighlightTextBuilder;
import unnamed.ImageType;

public class SearchReleaseFilmAdapter extends MyBaseAdapter {

    public SearchReleaseFilmAdapter() {
        super(R.layout.item_search_release_film);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindFilm((MyViewHolder) helper, (FilmInfo) item);
    }

    protected void bindFilm(MyViewHolder holder, FilmInfo film) {
        holder.loadImageCentered(R.id.film_image, FeimuApp.getInstance().getQiNiuWholeAdress(film.coverUrl), 4, ImageType.LIST_SMALL_IMG);
        // HighlightTextBuilder draws the parts between "<%@@%>" markers in the highlight color and
        // the rest in the normal color.
        holder.setText(R.id.film_name, HighlightTextBuilder.from((CharSequence) (film.name + "（" + film.premiereAt + "）")).setMarker("<%@@%>")
                .setHighlightColor(holder.getContext().getResources().getColor(R.color.color_E02128))
                .setNormalColor(holder.getContext().getResources().getColor(R.color.color_22262D)).build())
                .setText(R.id.film_star, film.themeName + " / " + film.productionAddress + " / " + film.starring);
        // Writing "1".equals puts the constant first, so a null distinguish hides the badge
        // instead of throwing.
        holder.setVisible(R.id.film_recong, "1".equals(film.distinguish));
    }
}
