/*
 * Serializable record of an uploaded item's image, width, height and type, all strings.
 */
package com.quatelio.suona.model.other;

import java.io.Serializable;

public class UploadData implements Serializable{

    public String height, width, img, type;

    public UploadData(String img, String width, String height , String type) {
        this.img = img;
        this.height = height;
        this.width = width;
        this.type = type;
    }

    /**
     * Leaves width, height and type null.
     */
    public UploadData( String img) {
        this.img = img;
    }
}
