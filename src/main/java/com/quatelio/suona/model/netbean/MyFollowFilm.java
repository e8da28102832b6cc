/*
 * Public-field record for one followed film, typed over a list of itself; ids and counts are ints,
 * while names, people and the interaction time are strings.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

public class MyFollowFilm extends BaseBean<List<MyFollowFilm>> {

    public String mrName;
    public String mrImg;
    public String mrScriptwriter;
    public String mrStarring;
    public int mrId;
    public int mrNotes;
    public String mrDirector;
    public int mrParticipation;
    public String ufInteractTime;

}
