package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * function:收藏电影评论
 */

public class AddFilmFav extends BaseBean<AddFilmFav> {
}
