/*
 * Serializable topic record with private fields, getters and setters, and two int state constants;
 * it can also be rebuilt from an Android Parcel through a protected constructor.
 */
package com.quatelio.suona.model.netbean;

import android.os.Parcel;

import java.io.Serializable;

public class Topic implements Serializable {

    /**
     * 进入活动
     */
    public static final int STATE_IN_ACTIVITY = 2;
    /**
     * 活动结束..
     */
    public static final int STATE_OUT_ACTIVITY = 3;

    /**
     * Reads the five fields in a fixed order: three strings, an int, then a string. Whatever wrote
     * the Parcel must have written them in exactly this order, or values land in the wrong fields.
     */
    protected Topic(Parcel in) {
        Url = in.readString();
        Id = in.readString();
        Title = in.readString();
        notesNum = in.readInt();
        tagStatus = in.readString();
    }

    /**
     * Leaves every field at its default: null strings and zero notesNum.
     */
    public Topic() {
    }

    private String Url;
    private String Id;
    private String Title;
    private int notesNum;
    private String tagStatus;


    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getNotesNum() {
        return notesNum;
    }

    public void setNotesNum(int notesNum) {
        this.notesNum = notesNum;
    }

    public String getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(String tagStatus) {
        this.tagStatus = tagStatus;
    }

}
