package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

public class ZanComment extends BaseBean<List<ZanComment>> {
    /**
     * "id": "点赞表Id\r\n",
     "\uFEFFnote_id": "便签Id[",
     "\uFEFFnote_portrait": "图片路径[",
     "\uFEFFnote_nickname": "用户名",
     "\uFEFFnote_address": "地点\r\n",
     "\uFEFFcomment_id": "评论Id[",
     "\uFEFFnote_content": "内容",
     "\uFEFFuser_id": "用户id[ ",
     "\uFEFFuser_portrait": "用户头像",
     "\uFEFFuser_nickname": "用户昵称",
     "\uFEFFis_like": "是否点赞 1是 0否[ ",
     "\uFEFFtime": "点赞时间"
     */

}
