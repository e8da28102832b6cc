/*
 * Assigns MainView's three bound views by id and type from the source view, and clears them on
 * unbind. Construction fails if any id is missing or the view has the wrong type, and a second
 * unbind throws.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class MainView_ViewBinding<T extends MainView> implements Unbinder {
    protected T target;

    @UiThread
    public MainView_ViewBinding(T target, View source) {
        this.target = target;

        target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
        target.tvMine = Utils.findRequiredViewAsType(source, R.id.tv_mine, "field 'tvMine'", TextView.class);
        target.btPost = Utils.findRequiredViewAsType(source, R.id.bt_post, "field 'btPost'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvHome = null;
        target.tvMine = null;
        target.btPost = null;

        // Releases the view once its fields are cleared.
        this.target = null;
    }
}
