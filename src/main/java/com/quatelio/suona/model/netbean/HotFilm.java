/*
 * Response payload for a hot-films strip; the JSON parser fills the private fields, and they are
 * read only through getters.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

/**
 * A strip of hot films with its title.
 */
public class HotFilm extends BaseBean<HotFilm> {
    private String title;
    private List<HotFilmInfo> list;

    public String getTitle() {
        return title;
    }

    public List<HotFilmInfo> getList() {
        return list;
    }
}
