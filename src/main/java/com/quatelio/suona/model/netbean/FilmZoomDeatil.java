/*
 * Detail record for one film: names, cover, credits, release, episode and language fields, plus
 * follow and critic flags and a note count. Every value is a string, including counts and
 * durations. Most fields can only be read from outside; setters exist only for the primitive name,
 * the theme and the follow flag.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:作品详情
 */

public class FilmZoomDeatil extends BaseBean<FilmZoomDeatil> {
    /**
     * Has only a getter, so outside code cannot change which film this record names.
     */
    private String id;
    private String moviePrimitiveName;
    private String movieAlternateName;  //别名
    private String movieCoverUrl;  //封面
    private String movieName;    //电影名称
    private String movieProductAddress; //国家
    private String movieTheme;  //题材
    /**
     * The release date is held as text and is never parsed in this class.
     */
    private String moviePremiereTime;  //上映时间
    private String movieDirector; //导演
    private String movieScriptWriter;//编剧
    private String movieStarring; //主演
    private String moviePremiereInfo;  //首播信息
    private String movieType;//影片类型
    /**
     * The episode count, the duration and the note count below are strings; convert them before
     * comparing or summing.
     */
    private String movieToatlSets;//总集数
    private String movieDurationTime;   //时长
    private String movieLanguage; //对白
    private String movieImdb;
    /**
     * String flag as the film page reads it: "1" not followed, "2" followed; setIsFollow lets the
     * page update it after a follow action.
     */
    private String isFollow;//是否关注 (0-未关注,1-以关注)
    private String isDistinguish; //是否影评人 (1-是,0-否)
    private String movieNoteNum;

    public String getMoviePrimitiveName() {
        return moviePrimitiveName;
    }

    /**
     * One of only three setters, letting callers overwrite the primitive name after the record is
     * filled.
     */
    public void setMoviePrimitiveName(String moviePrimitiveName) {
        this.moviePrimitiveName = moviePrimitiveName;
    }

    public String getMovieAlternateName() {
        return movieAlternateName;
    }

    public String getMovieTheme() {
        return movieTheme;
    }

    public void setMovieTheme(String movieTheme) {
        this.movieTheme = movieTheme;
    }

    public String getId() {
        return id;
    }

    public String getMovieCoverUrl() {
        return movieCoverUrl;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getMovieProductAddress() {
        return movieProductAddress;
    }

    public String getMoviePremiereTime() {
        return moviePremiereTime;
    }

    public String getMovieDirector() {
        return movieDirector;
    }

    public String getMovieScriptWriter() {
        return movieScriptWriter;
    }

    public String getMovieStarring() {
        return movieStarring;
    }

    public String getMoviePremiereInfo() {
        return moviePremiereInfo;
    }

    public String getMovieType() {
        return movieType;
    }

    public String getMovieToatlSets() {
        return movieToatlSets;
    }

    public String getMovieDurationTime() {
        return movieDurationTime;
    }

    public String getMovieLanguage() {
        return movieLanguage;
    }

    public String getMovieImdb() {
        return movieImdb;
    }

    public String getIsFollow() {
        return isFollow;
    }

    /**
     * Returns the critic flag as raw text; nothing here restricts it to its two listed values.
     */
    public String getIsDistinguish() {
        return isDistinguish;
    }

    public String getMovieNoteNum() {
        return movieNoteNum;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }
}
