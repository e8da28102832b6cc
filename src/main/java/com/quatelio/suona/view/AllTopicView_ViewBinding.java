/*
 * Butter Knife binding for AllTopicView: the constructor finds the RecyclerView by id and stores
 * it in the view's field, and unbind clears it. Unbind can run only once.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class AllTopicView_ViewBinding<T extends AllTopicView> implements Unbinder {
  protected T target;

  @UiThread
  public AllTopicView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a RecyclerView.
    target.rvAllTopics = Utils.findRequiredViewAsType(source, R.id.rv_all_topics, "field 'rvAllTopics'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvAllTopics = null;

    this.target = null;
  }
}
