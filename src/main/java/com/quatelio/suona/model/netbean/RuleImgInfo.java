/*
 * Read-only model filled from JSON; width and height are strings, so callers parse them before
 * sizing a picture.
 */
package com.quatelio.suona.model.netbean;

import java.io.Serializable;

/**
 * Size and type of a topic rule picture, paired by index with the rule's picture urls.
 */
public class RuleImgInfo implements Serializable {
    private int type;
    private String width;
    private String height;

    public int getType() {
        return type;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
