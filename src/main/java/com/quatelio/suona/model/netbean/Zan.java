package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

/**
 * Response with no mapped fields; the sample lists keys this class does not read.
 */
public class Zan extends BaseBean<List<Zan>> {
    /**
     * "id": "点赞表Id\r\n",
     "note_id": "便签Id[",
     "note_portrait": "图片路径[",
     "note_nickname": "用户名",
     "note_address": "地点\r\n",
     "note_content": "内容",
     "user_portrait": "用户头像",
     "user_nickname": "用户昵称",
     "time": "点赞时间",
     "is_like": "是否点赞 1是 0否"
     */

}
