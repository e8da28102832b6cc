/*
 * Binds MyFollowedUserView's list RecyclerView from the source view by id, and keeps the target
 * until unbind clears it. After the first unbind the target is null, so calling unbind again
 * throws IllegalStateException.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class MyFollowedUserView_ViewBinding<T extends MyFollowedUserView> implements Unbinder {
    protected T target;

    @UiThread
    public MyFollowedUserView_ViewBinding(T target, View source) {
        this.target = target;

        // Fields
        target.fansList = Utils.findRequiredViewAsType(source, R.id.fans_list, "field 'fansList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The field is nulled so the view object no longer keeps the RecyclerView after unbinding.
        target.fansList = null;

        this.target = null;
    }
}
