package com.qiniu.player;

import com.pili.pldroid.player.AVOptions;

/**
 * Stand-in for the com.qiniu.player helpers' PlayerOption (not served): the PLDroid player
 * options for playing a local or on-demand video.
 */
public class PlayerOption {

    /**
     * decode: the "mediacodec" value (0 software, 1 hardware, 2 automatic).
     */
    public static AVOptions getAvOption(int decode) {
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        options.setInteger("mediacodec", decode);
        options.setInteger("accurate-seek", 1);
        options.setInteger("start-position", 0);
        return options;
    }
}
