/*
 * Search-result model whose counts arrive as strings and whose cover picture decides the list
 * layout.
 */
package com.quatelio.suona.model.netbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A note found by search; the details carry the highlight markers around the keyword.
 * Item type 0 is shown with its cover picture, 1 without.
 */
public class SearchNote implements MultiItemEntity, Serializable {
    private String id;
    private String details;
    private String nickname;
    private String commentNum;
    private String starNum;
    private NoteImage picPath;

    public String getId() {
        return id;
    }

    public String getDetails() {
        return details;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getStarNum() {
        return starNum;
    }

    public NoteImage getPicPath() {
        return picPath;
    }

    @Override
    public int getItemType() {
        // A missing picture object, a null url or an empty url all give 1. Only a non-empty url
        // gives 0, so a picture with no image never gets the cover layout.
        return picPath == null || picPath.getImg() == null || picPath.getImg().isEmpty() ? 1 : 0;
    }
}
