/*
 * One picture of a note, with its url, size and type. Width and height arrive as strings and must
 * be parsed before any size sum, and the setters let screens build images locally.
 */
package com.quatelio.suona.model.netbean;

import java.io.Serializable;

/**
 * One picture of a note; type 1 is an image, 2 a gif.
 */
public class NoteImage implements Serializable {
    private String img;
    private String width;
    private String height;
    private int type;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
