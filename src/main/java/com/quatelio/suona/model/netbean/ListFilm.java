/*
 * Response holding a SearchFilm list, null until set, read via getList.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;

public class ListFilm  extends BaseBean<ListFilm> {
    private ArrayList<SearchFilm> list ;

    public ArrayList<SearchFilm> getList() {
        return list;
    }

}
