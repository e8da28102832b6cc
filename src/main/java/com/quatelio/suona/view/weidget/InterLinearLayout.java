/*
 * Intercepts the action modes that descendants start, such as the text-selection toolbar. When a
 * callback has been stored it replaces the child's own; otherwise the child's callback is passed
 * on. Both the two-argument and the typed three-argument forms are overridden, so floating modes
 * go through the same swap.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that gives its children's text selection the action mode callback it is given.
 */
public class InterLinearLayout extends LinearLayout {
    private ActionMode.Callback actionMode;

    public InterLinearLayout(Context context) {
        super(context);
    }

    public InterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null restores each child's own callback.
     */
    public void setActionMode(ActionMode.Callback actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, actionMode != null ? actionMode : callback);
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(originalView, actionMode != null ? actionMode : callback, type);
    }
}
