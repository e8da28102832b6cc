/*
 * Binds each followed film into item_my_follow_film: a cover with 4 dp corners, the name, a
 * director / starring line and a line with the note and participant counts.
 */
package com.quatelio.suona.adapter;

import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.MyFollowFilm;

import unnamed.CommonUtils;
import unnamed.ImageType;

public class MyFollowFilmAdapter extends MyBaseAdapter<MyFollowFilm,MyViewHolder> {

    public MyFollowFilmAdapter() {
        super(R.layout.item_my_follow_film);
    }

    @Override
    public void convert(MyViewHolder helper, MyFollowFilm item) {
        bindFilm(helper,item);
    }

    protected void bindFilm(MyViewHolder holder, MyFollowFilm data){
        holder.loadImageCentered(R.id.film_image, FeimuApp.getInstance().getQiNiuWholeAdress(data.mrImg), 4, ImageType.LIST_SMALL_IMG);
        holder.setText(R.id.film_name, data.mrName);
        // String concatenation turns a null director or starring into the text null.
        holder.setText(R.id.film_star,data.mrDirector + " / " + data.mrStarring);
        holder.setText(R.id.film_talk_count,CommonUtils.formatCount(data.mrNotes) + "条笔记  " + CommonUtils.formatCount(data.mrParticipation) +"人参与");
    }
}
