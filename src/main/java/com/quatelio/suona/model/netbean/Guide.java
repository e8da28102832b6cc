package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

/**
 * Genre and id are read-only through getters; the other fields are public.
 */
public class Guide extends BaseBean<List<Guide>> {
    private int genre;
    private String id;
    public String imgUrl;
    public String title;
    public String link;

    public int getGenre() {
        return genre;
    }

    public String getId() {
        return id;
    }
}
