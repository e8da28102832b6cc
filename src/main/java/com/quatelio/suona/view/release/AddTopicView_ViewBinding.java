/*
 * Binds AddTopicView's RecyclerView by id from the inflated layout, failing if it is absent or not
 * a RecyclerView. unbind nulls that field and the target, and a repeated unbind throws
 * IllegalStateException.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class AddTopicView_ViewBinding<T extends AddTopicView> implements Unbinder {
    protected T target;

    @UiThread
    public AddTopicView_ViewBinding(T target, View source) {
        this.target = target;

        target.rvAllTopics = Utils.findRequiredViewAsType(source, R.id.rv_all_topics, "field 'rvAllTopics'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvAllTopics = null;

        this.target = null;
    }
}
