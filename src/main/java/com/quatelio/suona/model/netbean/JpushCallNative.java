package com.quatelio.suona.model.netbean;

/**
 * function:JPush消息推送
 */

public class JpushCallNative {
   public  String notePage;   //笔记编号
    public  String topicPage;  //话题编号
    public  String userPage;//用户编号
}
