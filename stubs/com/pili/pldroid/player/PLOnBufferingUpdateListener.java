package com.pili.pldroid.player;

/**
 * Stands in for PLDroid player's PLOnBufferingUpdateListener.
 */
public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
