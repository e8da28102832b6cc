/*
 * Selectable list entry for ChooseItem, holding display text and a color resource id.
 */
package com.quatelio.suona.model.other;

import com.quatelio.suona.R;

import unnamed.ChooseItem;

public  class  Data4SelectItem implements ChooseItem {

    private int colorId = R.color.color_22262D;
    private String content;
    public Data4SelectItem(String content) {
        this.content = content;
    }

    /**
     * Returns this for chaining after the constructor; without a call the default color id stays.
     */
    public Data4SelectItem setColorId(int colorId){
        this.colorId = colorId;
        return this;
    }

    @Override
    public int getColor(){
        return colorId;
    }

    @Override
    public String getContentText() {
        return content;
    }
}
