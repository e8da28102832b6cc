/*
 * Binds MyFansView's fan list RecyclerView from the source view by id, and keeps the target until
 * unbind clears that field. After unbind the target is null, so a second unbind throws
 * IllegalStateException.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class MyFansView_ViewBinding<T extends MyFansView> implements Unbinder {
    protected T target;

    @UiThread
    public MyFansView_ViewBinding(T target, View source) {
        this.target = target;

        // Fields
        target.rvAllFans = Utils.findRequiredViewAsType(source, R.id.rv_all_fans, "field 'rvAllFans'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the field means the view object no longer references the RecyclerView once it
        // is unbound.
        target.rvAllFans = null;

        this.target = null;
    }
}
