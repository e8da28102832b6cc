/*
 * Binds NoteSourceVideoView's rvVideo and refreshLayout fields to their views in the given layout,
 * throwing if either id is missing or has another type. unbind clears both fields and the stored
 * target, so the binding works for one bind and unbind cycle.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class NoteSourceVideoView_ViewBinding<T extends NoteSourceVideoView> implements Unbinder {
    protected T target;

    @UiThread
    public NoteSourceVideoView_ViewBinding(T target, View source) {
        this.target = target;

        target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rvVideo'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Reached on a second unbind, since the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvVideo = null;
        target.refreshLayout = null;

        this.target = null;
    }
}
