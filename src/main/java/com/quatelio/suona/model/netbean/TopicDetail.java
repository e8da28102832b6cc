/*
 * Topic detail record with private fields, each with a getter and setter, plus two checks,
 * inActivity and hasId, that test whether a string field is empty through CommonUtils. Most
 * values, including the counts, are strings; only isStar is an int. Rule images are held in two
 * separate shapes, a string list and a list of RuleImgInfo, and nothing in the class links one to
 * the other.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;

public class TopicDetail extends BaseBean<TopicDetail> {

    /**
     * id : 1
     * serialNum : topic-1
     * url : xxx
     * tagStatus : 0/1
     * 0表示无活动，1表示有活动正在进行
     * ruleSerialNum : 1
     * ruleId : 1
     * ruleDesc : 公开挑战赛……../r/n公开挑战赛……
     * ruleTagBeginTime : 活动开始时间
     * ruleTagendTime : 活动结束时间
     * ruleInfoBeginTime : 投稿开始时间
     * ruleInfoendTime : 投稿结束时间
     * ruleImgUrl : [
     */

    private String id;
    private String serialNum;
    private String title;
    private String desc;
    private String url;
    private String tagStatus;
    private String ruleSerialNum;
    private String ruleId;
    private String ruleDesc;
    private String ruleTagBeginTime;
    private String ruleTagEndTime;
    private String ruleInfoBeginTime;
    private String ruleInfoEndTime;
    /**
     * Image entries as plain strings, held apart from ruleImgInfo; setting one list never changes
     * the other.
     */
    private ArrayList<String> ruleImgUrl;
    private String rulePutUser;
    private String rulePutUname;
    private String rulePutAvatar;
    /**
     * starNum, commentNum and notesNum are strings, so a view can show them directly, but
     * arithmetic needs parsing first and an absent value is null, not zero.
     */
    private String starNum;
    /**
     * The only int among the state fields; it reads as 0 when never set.
     */
    private int isStar;
    private String commentNum;
    private String notesNum;
    private List<RuleImgInfo> ruleImgInfo;

    /**
     * The result is the negation of CommonUtils.isEmpty applied to tagStatus; no other field is
     * consulted.
     */
    public boolean inActivity() {
        return !CommonUtils.isEmpty(tagStatus);
    }

    /**
     * Tests ruleId rather than id, so the top-level id field plays no part in the answer.
     */
    public boolean hasId() {
        return !CommonUtils.isEmpty(ruleId);
    }

    /**
     * Returns the stored list itself, or null if none was set; callers that change it change this
     * object too.
     */
    public List<RuleImgInfo> getRuleImgInfo() {
        return ruleImgInfo;
    }

    public void setRuleImgInfo(List<RuleImgInfo> ruleImgInfo) {
        this.ruleImgInfo = ruleImgInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(String tagStatus) {
        this.tagStatus = tagStatus;
    }

    public String getRuleSerialNum() {
        return ruleSerialNum;
    }

    public void setRuleSerialNum(String ruleSerialNum) {
        this.ruleSerialNum = ruleSerialNum;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public String getRuleTagBeginTime() {
        return ruleTagBeginTime;
    }

    public void setRuleTagBeginTime(String ruleTagBeginTime) {
        this.ruleTagBeginTime = ruleTagBeginTime;
    }

    public String getRuleTagEndTime() {
        return ruleTagEndTime;
    }

    public void setRuleTagEndTime(String ruleTagEndTime) {
        this.ruleTagEndTime = ruleTagEndTime;
    }

    public String getRuleInfoBeginTime() {
        return ruleInfoBeginTime;
    }

    public void setRuleInfoBeginTime(String ruleInfoBeginTime) {
        this.ruleInfoBeginTime = ruleInfoBeginTime;
    }

    public String getRuleInfoEndTime() {
        return ruleInfoEndTime;
    }

    public void setRuleInfoEndTime(String ruleInfoEndTime) {
        this.ruleInfoEndTime = ruleInfoEndTime;
    }

    /**
     * Returns the list itself, not a copy, and null if it was never set.
     */
    public ArrayList<String> getRuleImgUrl() {
        return ruleImgUrl;
    }

    public void setRuleImgUrl(ArrayList<String> ruleImgUrl) {
        this.ruleImgUrl = ruleImgUrl;
    }

    public String getRulePutUser() {
        return rulePutUser;
    }

    public void setRulePutUser(String rulePutUser) {
        this.rulePutUser = rulePutUser;
    }

    public String getRulePutUname() {
        return rulePutUname;
    }

    public void setRulePutUname(String rulePutUname) {
        this.rulePutUname = rulePutUname;
    }

    public String getRulePutAvatar() {
        return rulePutAvatar;
    }

    public void setRulePutAvatar(String rulePutAvatar) {
        this.rulePutAvatar = rulePutAvatar;
    }

    public String getStarNum() {
        return starNum;
    }

    public void setStarNum(String starNum) {
        this.starNum = starNum;
    }

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getNotesNum() {
        return notesNum;
    }

    public void setNotesNum(String notesNum) {
        this.notesNum = notesNum;
    }
}
