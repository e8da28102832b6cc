/*
 * Response holding a SearchNote list behind getList, null until set.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

/**
 * function:搜索笔记
 */

public class ListNote extends BaseBean<ListNote> {
    private List<SearchNote> list;

    public List<SearchNote> getList() {
        return list;
    }
}
