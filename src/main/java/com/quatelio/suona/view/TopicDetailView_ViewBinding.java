/*
 * A Butter Knife binding whose constructor looks up nine views in source by id and stores them in
 * the target's fields, letting Utils throw when a required view is missing or, for typed lookups,
 * has the wrong type. unbind nulls the same nine fields and drops the target reference.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.view.weidget.SmartToolbar;

import butterknife.internal.Utils;

public class TopicDetailView_ViewBinding<T extends TopicDetailView> implements Unbinder {
  protected T target;

  @UiThread
  public TopicDetailView_ViewBinding(T target, View source) {
    this.target = target;

    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'myToolbar'", SmartToolbar.class);
    target.tvCustomTitle = Utils.findRequiredViewAsType(source, R.id.tv_custom_title, "field 'tvCustomTitle'", TextView.class);
    target.layTopic = Utils.findRequiredViewAsType(source, R.id.lay_topic, "field 'layTopic'", ViewGroup.class);
    target.btJoin = Utils.findRequiredViewAsType(source, R.id.bt_join, "field 'btJoin'", TextView.class);
    target.layEmpty = Utils.findRequiredViewAsType(source, R.id.lay_empty, "field 'layEmpty'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvTopics = Utils.findRequiredViewAsType(source, R.id.rv_topics, "field 'rvTopics'", RecyclerView.class);
    target.imTopic = Utils.findRequiredViewAsType(source, R.id.im_topic, "field 'imTopic'", ImageView.class);
    // Bound as a plain View, with no type check.
    target.content = Utils.findRequiredView(source, R.id.lay_content, "field 'content'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myToolbar = null;
    target.tvCustomTitle = null;
    target.layTopic = null;
    target.btJoin = null;
    target.layEmpty = null;
    target.refreshLayout = null;
    target.rvTopics = null;
    target.imTopic = null;
    target.content = null;

    this.target = null;
  }
}
