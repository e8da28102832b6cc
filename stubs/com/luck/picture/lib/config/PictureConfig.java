package com.luck.picture.lib.config;

/**
 * Stands in for PictureSelector 2.x's PictureConfig: the picker's request code and media types.
 */
public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ALL = 0;

    private PictureConfig() {
    }
}
