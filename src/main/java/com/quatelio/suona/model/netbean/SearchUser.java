/*
 * Holds one user from a search result as plain strings that are read through getters. Only
 * relation has a setter, so a caller can overwrite that code in place and redraw the row without
 * searching again.
 */
package com.quatelio.suona.model.netbean;

import java.io.Serializable;

/**
 * A user found by search; the nickname carries the highlight markers around the keyword.
 * relation: "0" not followed, "1" followed, "2" mutual, "3" blocked, "5" oneself.
 */
public class SearchUser implements Serializable {
    private String id;
    private String nickname;
    private String avatar;
    private String signature;
    /**
     * The count is kept as the string it was read as and is never parsed here.
     */
    private String fansNum;
    private String flyCode;
    private String relation;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public String getFansNum() {
        return fansNum;
    }

    public String getFlyCode() {
        return flyCode;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
