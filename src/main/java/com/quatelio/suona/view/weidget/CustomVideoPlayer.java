/*
 * Extends MyGSYVideoPlayer with a mute flag and an automatic start. The flag lives on the view and
 * is pushed to the shared PlaybackManager at two points: when it is set during playback, and in
 * prepareVideo just before each preparation. That way every new playback picks up this player's
 * own setting, not the last player's.
 */
package com.quatelio.suona.view.weidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import unnamed.PlaybackManager;

/**
 * The video player of note cards and the note detail: plays muted in lists and starts on its own
 * when asked to.
 */
public class CustomVideoPlayer extends MyGSYVideoPlayer {
    private boolean needMute;

    public CustomVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Whether this player's sound is off while it plays.
     */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        // Outside playback the manager is left alone, and prepareVideo applies the stored flag
        // when this player next starts.
        if (getCurrentState() == CURRENT_STATE_PLAYING) {
            PlaybackManager.getInstance().setNeedMute(needMute);
        }
    }

    /**
     * Starts playing unless it already plays or is loading, once the activity is still there.
     */
    public void autoPlay(Activity activity) {
        // Playing and preparing are both skipped so that a video already on its way is not started
        // again, and a finishing activity gets no new playback.
        if (activity.isFinishing() || getCurrentState() == CURRENT_STATE_PLAYING
                || getCurrentState() == CURRENT_STATE_PREPAREING) {
            return;
        }
        startPlay();
    }

    public void startPlay() {
        startPlayLogic();
    }

    @Override
    protected void prepareVideo() {
        PlaybackManager.getInstance().setNeedMute(needMute);
        super.prepareVideo();
    }
}
