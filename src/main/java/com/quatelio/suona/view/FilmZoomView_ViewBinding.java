/*
 * Fills each view field of a FilmZoomView from its inflated layout when constructed, and unbind
 * later nulls all of those fields and drops the target. The two fields declared as plain View are
 * found without a type check, and the rest are looked up with their declared widget class.
 * Construction and unbinding are meant for the UI thread.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import butterknife.internal.Utils;

/** @noinspection ALL*/
public class FilmZoomView_ViewBinding<T extends FilmZoomView> implements Unbinder {
  /**
   * The bound view. It is non-null from construction until unbind, and unbind uses its null state
   * to refuse a second call.
   */
  protected T target;

  @UiThread
  public FilmZoomView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is absent or the view is not of the expected class, so
    // a layout that drifts from the fields fails here rather than at first use.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPagerContent = Utils.findRequiredViewAsType(source, R.id.view_pager_content, "field 'viewPagerContent'", ViewPager.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    // layBarInfo and layDrop are plain View fields, so findRequiredView is used with no cast or
    // type check.
    target.layBarInfo = Utils.findRequiredView(source, R.id.lay_bar_info, "field 'layBarInfo'");
    target.imIcon = Utils.findRequiredViewAsType(source, R.id.im_icon, "field 'imIcon'", ImageView.class);
    target.tvDrop = Utils.findRequiredViewAsType(source, R.id.tv_drop, "field 'tvDrop'", TextView.class);
    target.layDrop = Utils.findRequiredView(source, R.id.lay_drop, "field 'layDrop'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_tool_bar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.tvFilmName = Utils.findRequiredViewAsType(source, R.id.tv_film_name, "field 'tvFilmName'", TextView.class);
    target.tvFilmArea = Utils.findRequiredViewAsType(source, R.id.tv_film_area, "field 'tvFilmArea'", TextView.class);
    target.tvActor = Utils.findRequiredViewAsType(source, R.id.tv_actor, "field 'tvActor'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.imFilm = Utils.findRequiredViewAsType(source, R.id.im_film, "field 'imFilm'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'headLayout'", LinearLayout.class);
    target.imFilmCoverSmall = Utils.findRequiredViewAsType(source, R.id.im_film_cover_small, "field 'imFilmCoverSmall'", ImageView.class);
    target.tvFilmTitle = Utils.findRequiredViewAsType(source, R.id.tv_film_title, "field 'tvFilmTitle'", TextView.class);
    target.layTab = Utils.findRequiredViewAsType(source, R.id.lay_tab, "field 'layTab'", RelativeLayout.class);
    target.btJoin = Utils.findRequiredViewAsType(source, R.id.bt_join, "field 'btJoin'", TextView.class);
    target.picBack = Utils.findRequiredViewAsType(source, R.id.pic_back, "field 'picBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a repeated call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here, so the view no longer points at layout
    // widgets once bindings are released.
    target.magicIndicator = null;
    target.viewPagerContent = null;
    target.appBarLayout = null;
    target.layBarInfo = null;
    target.imIcon = null;
    target.tvDrop = null;
    target.layDrop = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.tvFilmName = null;
    target.tvFilmArea = null;
    target.tvActor = null;
    target.tvState = null;
    target.imFilm = null;
    target.tvStatus = null;
    target.headLayout = null;
    target.imFilmCoverSmall = null;
    target.tvFilmTitle = null;
    target.layTab = null;
    target.btJoin = null;
    target.picBack = null;

    this.target = null;
  }
}
