/*
 * Wraps the newest list of Note objects under the key shown in the sample JSON, exposed only
 * through a getter and setter.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;

public class Newest extends BaseBean<Newest> {

    /**
     * {
     * "newest":[
     * {"noteId":"1","userId":"1","pictureUrls":[{"img":"https://华夏雅韵.png","height":"1234","width":"216"},
     * {"img":"https://幸福.png","height":"1234","width":"216"}],"mainFilm":"cry","starNumber":"122",
     * "noteMessage":"肖申克救赎，以肖申克为名；原作中，肖申克是主人公安迪的名字。肖申克之雾，是一个意图拉近观众感情的体现；",
     * "mr_id":"1","portrait":"https://头像.png","mr_show":"1","isLike":"0"
     * },
     * {"noteId":"2","userId":"2","pictureUrls":[{"img":"https://赛车.png","height":"1234","width":"216"},
     * {"img":"https://点击进入.png","height":"1234","width":"216"}],"mainFilm":"nothin","starNumber":"234",
     * "noteMessage":"听过更多的人推荐，一直无缘看到这部号称自由飞翔的电影，这一次，总算是看到了。",
     * "mr_id":"1","portrait":"https://头像2.png","mr_show":"1","isLike":"1"
     * },...
     * ]}
     */

    private ArrayList<Note> newest;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up here; it is null
     * until setNewest is called or the field is filled.
     */
    public ArrayList<Note> getNewest() {
        return newest;
    }

    public void setNewest(ArrayList<Note> newest) {
        this.newest = newest;
    }

}
