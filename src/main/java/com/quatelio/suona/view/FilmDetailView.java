/*
 * Fills a film detail screen from one FilmZoomDeatil. Each value is written into its TextView, and
 * the LinearLayout row holding that text is hidden when the value is empty.
 * FilmDetailView_ViewBinding binds the views against the layout returned by getLayoutId, so
 * showDetail may only run after that binding is in place. Two row labels switch between two
 * wordings depending on the movie type.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.FilmZoomDeatil;

import unnamed.BaseToolbarView;
import unnamed.CommonUtils;
import unnamed.FragmentArgs;

public class FilmDetailView extends BaseToolbarView {

    /**
     * Each tv field shows one value and each lay field is the row that wraps it. showDetail pairs
     * them as they stand, for example tvDerecoter with layDaoyan and tvFilmSecondName with
     * layYoumin.
     */
    @BindView(R.id.tv_film_name)
    TextView tvFilmName;
    @BindView(R.id.tv_film_second_name)
    TextView tvFilmSecondName;
    @BindView(R.id.tv_derecoter)
    TextView tvDerecoter;
    @BindView(R.id.tv_bianju)
    TextView tvBianju;
    @BindView(R.id.tv_actor)
    TextView tvActor;
    @BindView(R.id.tv_play_platform)
    TextView tvPlayPlatform;
    @BindView(R.id.tv_first_platform)
    TextView tvFirstPlatform;
    @BindView(R.id.tv_film_type)
    TextView tvFilmType;
    @BindView(R.id.tv_film_set)
    TextView tvFilmSet;
    @BindView(R.id.tv_set_length)
    TextView tvSetLength;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_lanuage)
    TextView tvLanuage;
    @BindView(R.id.tv_imdb)
    TextView tvImdb;
    @BindView(R.id.tv_origin_name)
    TextView tvOriginName;
    @BindView(R.id.lay_pianming)
    LinearLayout layPianming;
    @BindView(R.id.lay_yuanmin)
    LinearLayout layYuanmin;
    @BindView(R.id.lay_youmin)
    LinearLayout layYoumin;
    @BindView(R.id.lay_daoyan)
    LinearLayout layDaoyan;
    @BindView(R.id.lay_bianju)
    LinearLayout layBianju;
    @BindView(R.id.lay_zhuyan)
    LinearLayout layZhuyan;
    @BindView(R.id.lay_bochu)
    LinearLayout layBochu;
    @BindView(R.id.lay_shoubo)
    LinearLayout layShoubo;
    @BindView(R.id.lay_leixin)
    LinearLayout layLeixin;
    @BindView(R.id.lay_jishu)
    LinearLayout layJishu;
    @BindView(R.id.lay_meiji)
    LinearLayout layMeiji;
    @BindView(R.id.lay_diqu)
    LinearLayout layDiqu;
    @BindView(R.id.lay_yuyan)
    LinearLayout layYuyan;
    @BindView(R.id.lay_imdb)
    LinearLayout layImdb;
    /**
     * These two are label views, not value views: showDetail only changes their wording by movie
     * type and never hides them.
     */
    @BindView(R.id.tv_shoubo)
    TextView tvShoubo;
    @BindView(R.id.tv_meiji)
    TextView tvMeiji;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_film_detail;
    }

    /**
     * Every row follows the same rule: set the text first, then make the row GONE when the value
     * is empty and VISIBLE otherwise. Because both branches are written each time, a reused view
     * also re-shows rows that an earlier call hid.
     */
    public void showDetail(FilmZoomDeatil filmDeatil) {
        tvFilmName.setText(filmDeatil.getMovieName());
        layPianming.setVisibility(CommonUtils.isEmpty(filmDeatil.getMovieName()) ? View.GONE : View.VISIBLE);
        tvFilmSecondName.setText(filmDeatil.getMovieAlternateName());
        layYoumin.setVisibility(CommonUtils.isEmpty(filmDeatil.getMovieAlternateName()) ? View.GONE : View.VISIBLE);
        tvDerecoter.setText(filmDeatil.getMovieDirector());
        layDaoyan.setVisibility(CommonUtils.isEmpty(filmDeatil.getMovieDirector()) ? View.GONE : View.VISIBLE);
        String str = filmDeatil.getMovieScriptWriter();
        // Script writers and starring lists arrive slash-separated; a space is put before each
        // slash, e.g. "A/B" shows as "A /B". A null value leaves the text empty and hides the row.
        tvBianju.setText(str == null ? null : str.replace("/"," /"));
        layBianju.setVisibility(CommonUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        String movies =filmDeatil.getMovieStarring();
        tvActor.setText(movies == null ? null : movies.replace("/"," /"));
        layZhuyan.setVisibility(CommonUtils.isEmpty(movies) ? View.GONE : View.VISIBLE);
        tvPlayPlatform.setText(filmDeatil.getMoviePremiereInfo());
        layBochu.setVisibility(CommonUtils.isEmpty(filmDeatil.getMoviePremiereInfo()) ? View.GONE : View.VISIBLE);
        tvFirstPlatform.setText(filmDeatil.getMoviePremiereTime());
        layShoubo.setVisibility(CommonUtils.isEmpty(filmDeatil.getMoviePremiereTime()) ? View.GONE : View.VISIBLE);
        tvFilmType.setText(filmDeatil.getMovieTheme());
        layLeixin.setVisibility(CommonUtils.isEmpty(filmDeatil.getMovieTheme()) ? View.GONE : View.VISIBLE);
        tvFilmSet.setText(filmDeatil.getMovieToatlSets());
        layJishu.setVisibility(CommonUtils.isEmpty(filmDeatil.getMovieToatlSets()) ? View.GONE : View.VISIBLE);
        // The minutes suffix is always appended. The row is hidden when the duration is empty, so
        // the suffix only appears beside an actual duration.
        tvSetLength.setText(filmDeatil.getMovieDurationTime() + " 分钟");
        layMeiji.setVisibility(CommonUtils.isEmpty(filmDeatil.getMovieDurationTime()) ? View.GONE : View.VISIBLE);
        tvArea.setText(filmDeatil.getMovieProductAddress());
        layDiqu.setVisibility(CommonUtils.isEmpty(filmDeatil.getMovieProductAddress()) ? View.GONE : View.VISIBLE);
        tvLanuage.setText(filmDeatil.getMovieLanguage());
        layYuyan.setVisibility(CommonUtils.isEmpty(filmDeatil.getMovieLanguage()) ? View.GONE : View.VISIBLE);
        tvImdb.setText(filmDeatil.getMovieImdb());
        layImdb.setVisibility(CommonUtils.isEmpty(filmDeatil.getMovieImdb()) ? View.GONE : View.VISIBLE);
        // The original-name row falls back to the main movie name when the primitive name is
        // empty. Visibility is judged on the text actually shown, so the row hides only when both
        // names are empty.
        tvOriginName.setText(CommonUtils.isEmpty(filmDeatil.getMoviePrimitiveName()) ? filmDeatil.getMovieName() : filmDeatil.getMoviePrimitiveName());
        layYuanmin.setVisibility(CommonUtils.isEmpty(tvOriginName.getText().toString()) ? View.GONE : View.VISIBLE);
        // Type "1" gets the first-airing and per-episode labels. Every other type gets the release
        // and running-time labels.
        if(filmDeatil.getMovieType().equals("1")){
            tvShoubo.setText("首播：");
            tvMeiji.setText("每集：");
        }else{
            tvShoubo.setText("上映：");
            tvMeiji.setText("片长：");
        }
    }
}
