/*
 * Binds ReleaseFailView's failListView field to the fail_list_view view of the given layout,
 * throwing if that view is missing or of another type. unbind clears the field and target, and a
 * second unbind throws IllegalStateException.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class ReleaseFailView_ViewBinding<T extends ReleaseFailView> implements Unbinder {
    protected T target;

    @UiThread
    public ReleaseFailView_ViewBinding(T target, View source) {
        this.target = target;

        target.failListView = Utils.findRequiredViewAsType(source, R.id.fail_list_view, "field 'failListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.failListView = null;

        this.target = null;
    }
}
