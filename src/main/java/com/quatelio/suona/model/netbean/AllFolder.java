/*
 * Response listing folders with a total count. Each Folders entry carries its notes as NoteSample
 * items, and each note's cover is an ImageSample.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * function:获取所有文件夹
 */

public class AllFolder extends BaseBean<AllFolder> {
    public  int totalCount;

    /**
     * A new instance starts with an empty list rather than null.
     */
    public List<Folders> list = new ArrayList<>() ;
    public static class Folders {
        public String ufId;
        public String ufName;
        private boolean userSelected;
        public String ufType;
        public String noteNum;
        public String isChecked;  //1 是选中 0 没有选中

        public List<NoteSample> noteInfo;
    }

    public static class NoteSample {
        public ImageSample fnCoverUrl;  //封面
        public String colltectTime; //收集时间
        public String fnId;  //本期文章Id
    }

    public static  class ImageSample {
        public String type; //图片类型
        /**
         * Width and height are strings, so callers must parse them before doing any arithmetic.
         */
        public String width;  //图片宽
        public String height;
        public String img;
    }
}
