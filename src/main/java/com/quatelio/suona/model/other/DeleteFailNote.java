/*
 * Holds a single ReleasePost reference passed in at construction.
 */
package com.quatelio.suona.model.other;

public class DeleteFailNote {

    public ReleasePost releasePost;
    public DeleteFailNote(ReleasePost releasePost) {
        this.releasePost = releasePost;
    }
}
