/*
 * One category entry in a list response, with a selection flag kept per entry.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

public class FilmHobby extends BaseBean<List<FilmHobby>> {
   public  String flyCategoryTitle;
   public  String flyCategoryId;
   public  String sort;    //排序
   public  String flyCategoryImg;
   public  boolean isSelect;    //是否已选择
}
