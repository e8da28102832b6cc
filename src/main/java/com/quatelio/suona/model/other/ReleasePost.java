/*
 * Serializable list item for a post being published: media paths and URLs, recognition and cut
 * timings, upload entries and a publish status. Items sort newest first by createTime and take
 * their list row type from isEnd.
 */
package com.quatelio.suona.model.other;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quatelio.suona.model.netbean.FilmInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReleasePost implements MultiItemEntity, Serializable, Comparable<ReleasePost> {

    public static final int TYPE_CONTENT = 0;//正文，
    public static final int TYPE_END = 1;//文章

    public static final int RELEASING = 1;//发布中
    public static final int RELEASE_SUCCESS = 2;//发布成功
    public static final int RELEASE_FAIL = 3;//发布失败
    public static final int RELEASE_NO = 0;//待发布

    public String index = "", type = "";

    public String noteLocalUrls = "", noteNetUrls = "";
    public String noteVideoUrl = "", topicId = "", topictitle = "", rule = "", pId = "", peId = "", epId = "",
            fnRecognizeTimepoint = "", fnRecognizeStartAt = "", fnRecognizeEndAt = "";
    public long fnCutStartAt = 0L, fnCutEndAt = 0L, fnCutDuration = 0L;
    public String releaseContent;
    public String name = "";
    public String gifThumb = "";
    public long createTime;
    public boolean isHear = false;

    @Deprecated
    public boolean isEnd = false;
    public boolean isLast = false;//是否是最后一张
    public boolean isNeedTrim = true;//是否需要裁剪
    public boolean isDraft = false;

    /**
     * Holds one of the RELEASE_* constants and starts as RELEASE_NO, waiting to be published.
     */
    public int status = RELEASE_NO;

    public boolean isVideo = false;
    public String videoOrginPath = "";
    public ArrayList<UploadData> datas = new ArrayList<>();
    public List<UploadData> picList = new ArrayList<>();
    public FilmInfo filmInfo = new FilmInfo();

    /**
     * Though deprecated, isEnd still decides the adapter row type: true gives TYPE_END, false
     * gives TYPE_CONTENT.
     */
    @Override
    public int getItemType() {
        return isEnd ? TYPE_END : TYPE_CONTENT;//Type适配
    }

    /**
     * The arguments are compared in reverse, so sorting puts newer posts first: createTime 200
     * sorts before 100.
     */
    @Override
    public int compareTo(ReleasePost o) {
        return Long.compare(o.createTime, createTime);
    }
}
