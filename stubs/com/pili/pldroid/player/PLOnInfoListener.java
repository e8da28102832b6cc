package com.pili.pldroid.player;

/**
 * Stands in for PLDroid player's PLOnInfoListener and its event codes. The stand-in sends
 * VIDEO_RENDERING_START, BUFFERING_START/END and, while playing, VIDEO_FRAME_RENDERING about ten
 * times a second with the position in ms as extra.
 */
public interface PLOnInfoListener {
    int MEDIA_INFO_CONNECTED = 200;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_SWITCHING_SW_DECODE = 802;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    int MEDIA_INFO_VIDEO_GOP_TIME = 10003;
    int MEDIA_INFO_VIDEO_FRAME_RENDERING = 10004;
    int MEDIA_INFO_AUDIO_FRAME_RENDERING = 10005;

    void onInfo(int what, int extra);
}
