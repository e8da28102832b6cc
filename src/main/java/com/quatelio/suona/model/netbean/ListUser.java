/*
 * Holds a single list of SearchUser entries, read and replaced as a whole through its getter and
 * setter; the list starts as null.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;

public class ListUser extends BaseBean<ListUser> {
    private ArrayList<SearchUser> list;

    public ArrayList<SearchUser> getList() {
        return list;
    }

    public void setList(ArrayList<SearchUser> list) {
        this.list = list;
    }
}
