/*
 * Holds one public FilmInfo list, created empty so it is not null at start.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class UserAboutFilm extends BaseBean<UserAboutFilm> {

    public List<FilmInfo> list = new ArrayList<>();
}
