package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

/**
 * Response with no mapped fields; the sample lists keys this class does not read.
 */
public class WuliaoZan extends BaseBean<List<WuliaoZan>> {
    /**
     * "note_id": "便签Id[\r\n",
     "note_portrait": "图片路径\r\n",
     "note_nickname": "用户名\r\n",
     "note_address": "地点",
     "note_content": "内容",
     "note_time": "评论时间[",
     "is_like": "是否喜欢 1是 0否\r\n",
     "id": "点赞表id",
     "user_id": "用户id"
     */

}
