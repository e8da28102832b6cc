/*
 * Binds MyFollowedFilmView's film list RecyclerView from the source view by id, and clears it
 * again on unbind. Once unbind has nulled the target, calling unbind a second time throws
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

public class MyFollowedFilmView_ViewBinding<T extends MyFollowedFilmView> implements Unbinder {
    protected T target;

    @UiThread
    public MyFollowedFilmView_ViewBinding(T target, View source) {
        this.target = target;

        // Fields
        target.filmList = Utils.findRequiredViewAsType(source, R.id.film_list, "field 'filmList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The field is nulled so the view object no longer holds the RecyclerView after unbinding.
        target.filmList = null;

        this.target = null;
    }
}
