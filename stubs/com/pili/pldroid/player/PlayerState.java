package com.pili.pldroid.player;

/**
 * Stands in for PLDroid player's PlayerState.
 */
public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, BUFFERING, PAUSED, COMPLETED, ERROR
}
