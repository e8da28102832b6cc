package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;

/**
 * Response with no mapped fields; the sample describes keys this class does not read.
 */
public class ServerComment extends BaseBean<ArrayList<ServerComment>> {
    /**
     * "status": 1,
     "data": [
     {
     "\uFEFFnote_portrait": "图片路径\r\n",

     "\uFEFFnote_nickname": "用户名",
     "\uFEFFnote_address": "地点[",
     "\uFEFFnote_content": "内容]",
     "\uFEFFnote_id": "评论Id[",
     "\uFEFFcomment_id": "三级评论id",,

     "\uFEFFcomment": "[\r\n",
     "\uFEFF3级评论内容": "内容[",
     "\uFEFF3级评论回复人Id": "Id\r\n",

     "\uFEFF3级评论回复人昵称\": "昵称\"",

     "\uFEFFstatus": "状态\"",

     "\uFEFFis_like": "是否点赞 1是 0否"

     "\uFEFFcreate": "创建时间"题
     },

     {
     "\uFEFFnote_portrait": "图片路径",

     "\uFEFFnote_nickname": "用户名",

     "\uFEFFnote_address": "地点",
     "\uFEFFnote_content": "内容",
     "\uFEFFnote_id": "评论Id",
     "\uFEFFcomment_id": "三级评论id",
     "\uFEFFcomment": "[",
     "\uFEFF3级评论内容": "内容",
     "\uFEFF3级评论回复人Id": "Id",
     "\uFEFF3级评论回复人昵称\"": "昵称\"[",
     "\uFEFFstatus": "状态\"",
     "\uFEFFis_like": "是否点赞",
     "\uFEFFcreate": "创建时间[",
     "\uFEFFuser_id": "用户id\"00"
     }
     ]
     }
     */

}
