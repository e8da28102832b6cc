package com.pili.pldroid.player;

/**
 * Stands in for PLDroid player's PLOnPreparedListener.
 */
public interface PLOnPreparedListener {
    /**
     * @param preparedTime how long preparing took, in ms
     */
    void onPrepared(int preparedTime);
}
