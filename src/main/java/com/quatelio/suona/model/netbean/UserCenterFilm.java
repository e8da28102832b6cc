/*
 * Read-only followed-film entry with four string fields and getters only, typed over a list of
 * itself. count and mr_id arrive as strings, as the sample shows, so parse them before any numeric
 * comparison.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;

/**
 * 个人已关注电影列表
 */
public class UserCenterFilm extends BaseBean<ArrayList<UserCenterFilm>> {

    /**
     * {"count":"1","mr_name":"新天龙八部","mr_cover_url":"图片地址","mr_id":"1"}
     */

    private String count;
    private String mr_name;
    private String mr_cover_url;
    private String mr_id;

    public String getCount() {
        return count;
    }

    public String getMr_name() {
        return mr_name;
    }

    public String getMr_id() {
        return mr_id;
    }

    public String getMr_cover_url() {
        return mr_cover_url;
    }
}
