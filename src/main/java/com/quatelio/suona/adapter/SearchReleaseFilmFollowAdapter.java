/*
 * Shows film search results in a follow-list layout. Each row has a cover, the highlighted name
 * with its premiere value, a label chosen by flag and the same distinguish badge as the plain film
 * search list.
 */
package com.quatelio.suona.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.FilmInfo;

import unnamed.HighlightTextBuilder;
import unnamed.ImageType;

public class SearchReleaseFilmFollowAdapter extends MyBaseAdapter {

    public SearchReleaseFilmFollowAdapter() {
        super(R.layout.item_search_release_follow_film);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindFollowFilm((MyViewHolder) helper, (FilmInfo) item);
    }

    protected void bindFollowFilm(MyViewHolder holder, FilmInfo film) {
        holder.loadImageCentered(R.id.film_image, FeimuApp.getInstance().getQiNiuWholeAdress(film.coverUrl), 4, ImageType.LIST_SMALL_IMG);
        holder.setText(R.id.film_name, HighlightTextBuilder.from((CharSequence) (film.name + "（" + film.premiereAt + "）")).setMarker("<%@@%>")
                .setHighlightColor(holder.getContext().getResources().getColor(R.color.color_E02128))
                .setNormalColor(holder.getContext().getResources().getColor(R.color.color_22262D)).build());
        // Flag "1" and flag "2" each set one of two labels. Any other value leaves the label
        // view's text as it was.
        switch (film.flag) {
            case "1":
                holder.setText(R.id.film_flag, "你的关注");
                break;
            case "2":
                holder.setText(R.id.film_flag, "最近添加");
                break;
        }
        // Only distinguish "1" shows the badge; null or any other value hides it.
        holder.setVisible(R.id.film_recong, "1".equals(film.distinguish));
    }

}
