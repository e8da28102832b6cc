/*
 * A sort option with a selected flag. The label is fixed when the item is built, and only the flag
 * changes afterwards, through setSelected.
 */
package com.quatelio.suona.model.other;

/**
 * A row of a sort menu.
 */
public class PopMenuItem {
    private String sortType;
    private boolean selected;

    public PopMenuItem(String sortType, boolean selected) {
        this.sortType = sortType;
        this.selected = selected;
    }

    public String getSortType() {
        return sortType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
