/*
 * Static constants read by other classes; FeimuApp passes UMCHANNEL to the install event, so
 * changing it changes the channel that event records.
 */
package com.quatelio.suona;

/**
 * Values of the build environment: the distribution channel, and the audio recognition service's
 * host and keys. The recognition service can't be had here, so its host and keys are empty.
 */
public class BuildEnvirUtil {
    public static final String UMCHANNEL = "official";
    public static final String ACRHOST = "";
    public static final String ACRKEY = "";
    public static final String ACRSECRET = "";
}
