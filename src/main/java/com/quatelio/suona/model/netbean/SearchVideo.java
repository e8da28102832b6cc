/*
 * Four public strings per video entry, typed over a list of SearchVideo.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

public class SearchVideo extends BaseBean<List<SearchVideo>> {

    public String episodeName;
    public String name;
    public String url;
    public String id;
}
