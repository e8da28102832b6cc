package com.luck.picture.lib.tools;

/**
 * Stands in for the picker's Constant: where camera shots would be kept (no camera is offered).
 */
public final class Constant {
    public static final String IMAGE_CACHE = "/Pictures/camera";

    private Constant() {
    }
}
