/*
 * Offers a note label as a choosable item whose shown text is the key itself, drawn in one fixed
 * colour.
 */
package com.quatelio.suona.model.netbean;

import com.quatelio.suona.R;

import java.io.Serializable;

import unnamed.ChooseItem;

/**
 * A reason the reader may give for not liking a note; the key is sent back to the server.
 */
public class NoteLabel implements ChooseItem, Serializable {
    private String key;

    public String getKey() {
        return key;
    }

    @Override
    public String getContentText() {
        return key;
    }

    @Override
    public int getColor() {
        // Returns a colour resource id, not a colour value, so callers resolve it before painting.
        return R.color.color_22262D;
    }
}
