/*
 * Assigns the grid and the enter and skip buttons of a SelectFilmView from the inflated source by
 * id, and unbind clears them and forgets the target. findRequiredViewAsType throws if any id is
 * missing or bound to a view of another type, so the layout must define all three.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class SelectFilmView_ViewBinding<T extends SelectFilmView> implements Unbinder {
  protected T target;

  @UiThread
  public SelectFilmView_ViewBinding(T target, View source) {
    this.target = target;

    target.rvFilm = Utils.findRequiredViewAsType(source, R.id.rv_film, "field 'rvFilm'", RecyclerView.class);
    target.btEnter = Utils.findRequiredViewAsType(source, R.id.bt_enter, "field 'btEnter'", TextView.class);
    target.btSkip = Utils.findRequiredViewAsType(source, R.id.bt_skip, "field 'btSkip'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvFilm = null;
    target.btEnter = null;
    target.btSkip = null;

    this.target = null;
  }
}
