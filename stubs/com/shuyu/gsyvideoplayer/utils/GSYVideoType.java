package com.shuyu.gsyvideoplayer.utils;

/**
 * Stands in for GSYVideoPlayer's GSYVideoType: settings shared by every player. The show type
 * decides how the picture is fitted into the player: SCREEN_TYPE_DEFAULT keeps the video's
 * aspect ratio inside the player, any other value stretches it to fill.
 */
public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int showType = SCREEN_TYPE_DEFAULT;
    private static int renderType = 0;

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }

    /**
     * Only the TextureView renderer (0) exists here; the value is kept.
     */
    public static void setRenderType(int type) {
        renderType = type;
    }
}
