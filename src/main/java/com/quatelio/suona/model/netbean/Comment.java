/*
 * One comment or reply with its author, the user replied to, a like count and two int flags,
 * reached through getters and setters. Its BaseBean type argument is ArrayList<Comment>, so a
 * response of this type carries a list of the same class.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.ArrayList;

/**
 * function:评论
 */

public class Comment extends BaseBean<ArrayList<Comment>> {
    private String replayId; //回复的Id
    private String releaseTime; //回复时间
    /**
     * The like count is kept as a string, so changing it after a like means parsing and
     * re-formatting it.
     */
    private String likeNum;  //喜欢数量
    /**
     * isLike and isAuthor are ints, not booleans, so callers compare them against numeric codes.
     */
    private int isLike;  //是否喜欢了
    private String comment; //评价
    private UserInfo replayTo;  //被评者
    private UserInfo replayUser;
    private int isAuthor;

    public int getIsAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }

    public String getReplayId() {
        return replayId;
    }

    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public UserInfo getReplayTo() {
        return replayTo;
    }

    public void setReplayTo(UserInfo replayTo) {
        this.replayTo = replayTo;
    }

    public UserInfo getReplayUser() {
        return replayUser;
    }

    public void setReplayUser(UserInfo replayUser) {
        this.replayUser = replayUser;
    }

}
