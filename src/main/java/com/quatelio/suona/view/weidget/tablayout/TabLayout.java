/*
 * Adds nothing to the support design TabLayout. The three constructors only forward, so layouts
 * and code can refer to this package's class name while all tab behaviour stays in the library.
 */
package com.quatelio.suona.view.weidget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The profile pages' tab strip: the design library's TabLayout under the name the layouts use.
 */
public class TabLayout extends android.support.design.widget.TabLayout {
    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
