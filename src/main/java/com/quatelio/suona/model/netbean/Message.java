/*
 * Flat message record with only public fields and no methods, typed over a list of Message. Every
 * value is a string except time, which is a long, and noteType and relation, which are ints
 * defaulting to 0.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

public class Message extends BaseBean<List<Message>> {

    public String desc;
    public String fromNickName;
    public String fromUimg;
    public String id;
    public String msgType;
    public String mainId;//动作主体，具体的评论和便签id或评论内容
    public String noteId;
    public String title;
    public String commentId;
    public String optType;
    public long time;
    public String fromUid;

    public String noteImg;
    public String flyCode;
    public int noteType;
    public int relation;//粉糟的关注状态
}
