/*
 * Plain holder for one pushed message: type and audit status as ints, and string fields for the
 * related note, comment, sender and time.
 */
package com.quatelio.suona.model.other;

/**
 * 推送消息体
 */
public class PushMessage {
    public int msgType;  //消息类型
    public String mainId; //功能id
    public String title; //消息标题
    public String noteId;
    public String commentId;
    public String noteImg;
    public String desc; //标题详情
    public String time;
    public String fromUid;
    public String optType;
    public String noteType;
    public int auditStatus;
    public String fromAvatar;
    public String fromUName;
}
