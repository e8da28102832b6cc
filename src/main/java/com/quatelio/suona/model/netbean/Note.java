/*
 * Model of one note, both as the server sends it and as screens pass it on. The server's JSON
 * fills the private fields, and getters expose them. Setters exist for the fields that screens
 * change locally, such as like and comment counts, follow state and the client-only flags.
 * getItemType chooses the list layout from whether a video url is present. The String flags isV
 * and isViolation are read as booleans by comparing them with "1".
 */
package com.quatelio.suona.model.netbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A note: its text, pictures or video, the film it is about and the reader's relation to it.
 * Filled from the server's JSON by field name; it also travels between screens as JSON, so the
 * client-side flags are plain fields too.
 * releaseTime is in epoch seconds, time the video's length in seconds;
 * attentionType: 0 not followed, 1 followed, 2 mutual, 3 and 4 blocked.
 */
public class Note implements MultiItemEntity, Serializable {
    /**
     * Item types for the multi-type list adapter: 1 for a note without a video, 3 for one with a
     * video.
     */
    public static final int NOTE_TYPE_TEXT = 1;
    public static final int NOTE_TYPE_RECONIZED = 3;
    private String noteId;
    private String note;
    private String userId;
    private String userName;
    private String portrait;
    private String flyCode;
    private String topicId;
    private String topicTitle;
    private String releaseTime;
    private String time;
    private String noteVideoUrl;
    private String pName;
    private String pNameSet;
    private int likeNum;
    private int commentNum;
    private int isLike;
    private int isCollect;
    private int attentionType;
    private int fnType;
    private boolean isDelete;
    /**
     * "1" when the note is featured.
     */
    private String isV;
    /**
     * "1" when the note was blocked for its content.
     */
    private String isViolation;
    /**
     * Starts as an empty list, so a note without pictures can be iterated; JSON parsing or
     * setNoteUrls can still replace it, with null too.
     */
    private List<NoteImage> noteUrls = new ArrayList<>();
    /**
     * Has no default, so it is null unless the JSON sets it; check it before reading the film.
     */
    private Movie movie;
    /**
     * Also null unless the JSON sets it.
     */
    private List<NoteLabel> label;
    /**
     * A topic's rule note, pinned above the topic's notes.
     */
    private boolean rule;
    /**
     * The page the note was opened from.
     */
    private String entryPage;
    /**
     * Only the id is known: the detail page loads the rest.
     */
    private boolean emptyWithNoteId;

    @Override
    public int getItemType() {
        // Null and empty both mean no video: an empty noteVideoUrl gives 1, and any non-empty url
        // gives 3.
        return noteVideoUrl == null || noteVideoUrl.isEmpty() ? NOTE_TYPE_TEXT : NOTE_TYPE_RECONIZED;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getFlyCode() {
        return flyCode;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getTime() {
        return time;
    }

    public String getNoteVideoUrl() {
        return noteVideoUrl;
    }

    public String getpName() {
        return pName;
    }

    public String getpNameSet() {
        return pNameSet;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }

    public int getFnType() {
        return fnType;
    }

    public void setFnType(int fnType) {
        this.fnType = fnType;
    }

    /**
     * There is no setter, so this flag only ever comes from parsing.
     */
    public boolean getIsDelete() {
        return isDelete;
    }

    public boolean isV() {
        // Any value other than "1", null included, reads as false.
        return "1".equals(isV);
    }

    public void setIsV(String isV) {
        this.isV = isV;
    }

    public boolean isViolation() {
        // As with isV, anything but "1" reads as false.
        return "1".equals(isViolation);
    }

    public List<NoteImage> getNoteUrls() {
        return noteUrls;
    }

    /**
     * Replaces the list object itself; a caller holding the old list will not see the new one.
     */
    public void setNoteUrls(List<NoteImage> noteUrls) {
        this.noteUrls = noteUrls;
    }

    public Movie getMovie() {
        return movie;
    }

    public List<NoteLabel> getLabel() {
        return label;
    }

    public boolean isRule() {
        return rule;
    }

    public void setRule(boolean rule) {
        this.rule = rule;
    }

    public String getEntryPage() {
        return entryPage;
    }

    public void setEntryPage(String entryPage) {
        this.entryPage = entryPage;
    }

    /**
     * True when only the note id is filled in, so the detail page loads the rest.
     */
    public boolean isEmptyWithNoteId() {
        return emptyWithNoteId;
    }

    public void setEmptyWithNoteId(boolean emptyWithNoteId) {
        this.emptyWithNoteId = emptyWithNoteId;
    }

    /**
     * The film a note is about: title is the film's name, name its actors.
     */
    public static class Movie implements Serializable {
        /**
         * Filled only by parsing and read through getters; any field may be null when the JSON
         * leaves it out.
         */
        private String id;
        private String title;
        private String name;
        private String img;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
