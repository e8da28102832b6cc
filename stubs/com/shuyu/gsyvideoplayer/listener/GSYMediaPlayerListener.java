package com.shuyu.gsyvideoplayer.listener;

/**
 * Stands in for GSYVideoPlayer's GSYMediaPlayerListener: the player that the shared manager
 * (unnamed.PlaybackManager) reports its media player's events to.
 */
public interface GSYMediaPlayerListener {
    /**
     * Unlike the library's listener, this one has no buffering-percent, seek-complete or
     * video-size events.
     */
    void onPrepared();

    void onAutoCompletion();

    /**
     * Another player took the media player over, or it was released: stop showing playback.
     */
    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoPause();

    void onVideoResume();

    /**
     * Leave the full-screen copy and go back to the player it came from.
     */
    void onBackFullscreen();
}
