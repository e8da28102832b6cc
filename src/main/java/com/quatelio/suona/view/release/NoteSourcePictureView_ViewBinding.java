/*
 * Binds NoteSourcePictureView's rvPicture field to the rv_picture view in the given layout and
 * throws if that view is missing or of another type. unbind nulls the field and the stored target.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class NoteSourcePictureView_ViewBinding<T extends NoteSourcePictureView> implements Unbinder {
    protected T target;

    @UiThread
    public NoteSourcePictureView_ViewBinding(T target, View source) {
        this.target = target;

        target.rvPicture = Utils.findRequiredViewAsType(source, R.id.rv_picture, "field 'rvPicture'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The first unbind clears target, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvPicture = null;

        this.target = null;
    }
}
