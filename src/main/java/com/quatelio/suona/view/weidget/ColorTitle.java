/*
 * A MagicIndicator pager title that is a centred text view holding two colours. The navigator
 * calls onSelected and onDeselected as the page changes, and each one repaints the text with the
 * matching colour.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title whose colour tells whether its page is the selected one.
 */
public class ColorTitle extends AppCompatTextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;

    public ColorTitle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /**
     * Left and right padding, in pixels.
     */
    public void setTitlePadding(int padding) {
        setPadding(padding, 0, padding, 0);
    }

    /**
     * The colour is painted at once, so a title shows it before the navigator ever calls
     * onDeselected.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    /**
     * This only stores the colour: a title that is already selected keeps its old colour until
     * onSelected is called again.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
