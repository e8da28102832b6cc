/*
 * A View that adds public fields for a tab's text, icon and index, with no drawing of its own.
 */
package com.quatelio.suona.view.weidget.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class TabItem extends View {
    public CharSequence text;
    public Drawable icon;
    public int tabIndex;

    public TabItem(Context context) {
        // Chains to the attribute constructor with null attributes.
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
