/*
 * Assigns the film result list and its refresh container from the layout into a
 * SearchResultFilmView at construction, and nulls both on unbind, which may run only once before
 * it throws.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class SearchResultFilmView_ViewBinding<T extends SearchResultFilmView> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultFilmView_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time if either id is missing or points to a view of another type.
    target.rvAllFilms = Utils.findRequiredViewAsType(source, R.id.rv_all_films, "field 'rvAllFilms'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvAllFilms = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
