package com.luck.picture.lib.config;

/**
 * Stands in for PictureSelector 2.x's PictureMimeType.
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    /**
     * The picker's type for images only.
     */
    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /**
     * The picker's type for images and videos.
     */
    public static int ofAll() {
        return PictureConfig.TYPE_ALL;
    }

    /**
     * PictureConfig.TYPE_VIDEO for a "video/..." mime type, else PictureConfig.TYPE_IMAGE.
     */
    public static int isPictureType(String pictureType) {
        return pictureType != null && pictureType.startsWith("video") ? PictureConfig.TYPE_VIDEO : PictureConfig.TYPE_IMAGE;
    }
}
