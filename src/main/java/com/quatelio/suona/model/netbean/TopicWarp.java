/*
 * Holds one page's topics in list, which has no setter and stays null unless filled from outside.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;

/**
 * One page of topics.
 */
public class TopicWarp extends BaseBean<TopicWarp> {
    private ArrayList<Topic> list;

    public ArrayList<Topic> getList() {
        return list;
    }
}
