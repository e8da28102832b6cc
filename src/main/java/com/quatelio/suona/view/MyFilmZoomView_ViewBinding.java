/*
 * Wires MyFilmZoomView's view fields to the views found by id under a root view, and clears them
 * again. The constructor looks up each id with findRequiredViewAsType, which fails if the view is
 * missing or has another type, naming the quoted field in the message. unbind nulls every field
 * and then the stored target, so a second unbind throws IllegalStateException.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class MyFilmZoomView_ViewBinding<T extends MyFilmZoomView> implements Unbinder {
  protected T target;

  @UiThread
  public MyFilmZoomView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches source, the root passed in, and writes straight into the target's
    // field, so the fields must not be private.
    target.imFilmCoverSmall = Utils.findRequiredViewAsType(source, R.id.im_film_cover_small, "field 'imFilmCoverSmall'", ImageView.class);
    target.tvFilmTitle = Utils.findRequiredViewAsType(source, R.id.tv_film_title, "field 'tvFilmTitle'", TextView.class);
    target.tvFilmNumber = Utils.findRequiredViewAsType(source, R.id.tv_film_number, "field 'tvFilmNumber'", TextView.class);
    target.tvAllNote = Utils.findRequiredViewAsType(source, R.id.tv_all_note, "field 'tvAllNote'", TextView.class);
    target.layBarInfo = Utils.findRequiredViewAsType(source, R.id.lay_bar_info, "field 'layBarInfo'", RelativeLayout.class);
    target.myToolBar = Utils.findRequiredViewAsType(source, R.id.my_tool_bar, "field 'myToolBar'", Toolbar.class);
    target.rvAuto = Utils.findRequiredViewAsType(source, R.id.rv_auto, "field 'rvAuto'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.imBack = Utils.findRequiredViewAsType(source, R.id.pic_back, "field 'imBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imFilmCoverSmall = null;
    target.tvFilmTitle = null;
    target.tvFilmNumber = null;
    target.tvAllNote = null;
    target.layBarInfo = null;
    target.myToolBar = null;
    target.rvAuto = null;
    target.refreshLayout = null;
    target.imBack = null;

    // Clearing target is what makes a repeated unbind fail at the check above instead of touching
    // released views.
    this.target = null;
  }
}
