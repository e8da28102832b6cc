/*
 * Carries a user's profile as public string fields, counts included, plus an int relation. Only a
 * few fields also have getters, so callers read the rest directly.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

/**
 * A user's profile; also the author and the one replied to of a comment.
 * gender: "1" male, "2" female; birthday "yyyy-MM-dd" ("0000-00-00" when unset);
 * relation: 0 not followed, 1 followed, 2 mutual, 3 blocked.
 */
public class UserInfo extends BaseBean<UserInfo> {
    public String userId;
    public String userName;
    public String portrait;
    public String signature;
    public String flyCode;
    public String gender;
    public String birthday;
    public String fansNum;
    public String followNum;
    public String favNum;
    public String movieNum;
    public String noteNum;
    public String noteAddvNum;
    public String ownStarNum;
    /**
     * Unlike SearchUser, which keeps relation as a string, this one is an int, so the same codes
     * are compared as numbers here.
     */
    public int relation;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getFlyCode() {
        return flyCode;
    }

    /**
     * The number of notes the user has written.
     */
    public String getFlyNum() {
        // There is no field named after this getter: it hands back noteNum unchanged.
        return noteNum;
    }
}
