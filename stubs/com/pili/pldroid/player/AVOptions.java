package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for PLDroid player's AVOptions: named integer options for PLVideoTextureView. The
 * stand-in acts on "start-position" (ms to start from) and "accurate-seek"; the others are kept.
 */
public class AVOptions {
    private final Map<String, Integer> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = options.get(key);
        return value == null ? defaultValue : value;
    }
}
