package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Stands in for PictureSelector 2.x's LocalMedia: one picked file.
 */
public class LocalMedia implements Serializable {
    private final String path;
    private final String pictureType;
    private final int width;
    private final int height;

    public LocalMedia(String path, String pictureType, int width, int height) {
        this.path = path;
        this.pictureType = pictureType;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    /**
     * The mime type, such as "image/jpeg" or "video/mp4".
     */
    public String getPictureType() {
        return pictureType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
