/*
 * Connects a FilmDetailView's annotated fields to the views of an inflated layout and later
 * disconnects them, following the Butter Knife Unbinder pattern. The constructor looks up each id
 * under source and stores the result in the matching field of the target. unbind sets those same
 * fields back to null and drops the target. Each instance supports one bind and one unbind; a
 * second unbind throws.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class FilmDetailView_ViewBinding<T extends FilmDetailView> implements Unbinder {
  /**
   * Held from construction until unbind and null afterwards, which is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Must run on the UI thread. Each lookup requires a view with the given id under source, of the
   * stated class. A missing or wrongly typed view makes the lookup fail with the quoted field name
   * in its message, so the layout and these ids must stay in step.
   */
  @UiThread
  public FilmDetailView_ViewBinding(T target, View source) {
    this.target = target;

    target.tvFilmName = Utils.findRequiredViewAsType(source, R.id.tv_film_name, "field 'tvFilmName'", TextView.class);
    target.tvFilmSecondName = Utils.findRequiredViewAsType(source, R.id.tv_film_second_name, "field 'tvFilmSecondName'", TextView.class);
    target.tvDerecoter = Utils.findRequiredViewAsType(source, R.id.tv_derecoter, "field 'tvDerecoter'", TextView.class);
    target.tvBianju = Utils.findRequiredViewAsType(source, R.id.tv_bianju, "field 'tvBianju'", TextView.class);
    target.tvActor = Utils.findRequiredViewAsType(source, R.id.tv_actor, "field 'tvActor'", TextView.class);
    target.tvPlayPlatform = Utils.findRequiredViewAsType(source, R.id.tv_play_platform, "field 'tvPlayPlatform'", TextView.class);
    target.tvFirstPlatform = Utils.findRequiredViewAsType(source, R.id.tv_first_platform, "field 'tvFirstPlatform'", TextView.class);
    target.tvFilmType = Utils.findRequiredViewAsType(source, R.id.tv_film_type, "field 'tvFilmType'", TextView.class);
    target.tvFilmSet = Utils.findRequiredViewAsType(source, R.id.tv_film_set, "field 'tvFilmSet'", TextView.class);
    target.tvSetLength = Utils.findRequiredViewAsType(source, R.id.tv_set_length, "field 'tvSetLength'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.tvLanuage = Utils.findRequiredViewAsType(source, R.id.tv_lanuage, "field 'tvLanuage'", TextView.class);
    target.tvImdb = Utils.findRequiredViewAsType(source, R.id.tv_imdb, "field 'tvImdb'", TextView.class);
    target.tvOriginName = Utils.findRequiredViewAsType(source, R.id.tv_origin_name, "field 'tvOriginName'", TextView.class);
    // The row containers are bound as LinearLayout, so changing their type in the layout means
    // changing both the field declaration and this line.
    target.layPianming = Utils.findRequiredViewAsType(source, R.id.lay_pianming, "field 'layPianming'", LinearLayout.class);
    target.layYuanmin = Utils.findRequiredViewAsType(source, R.id.lay_yuanmin, "field 'layYuanmin'", LinearLayout.class);
    target.layYoumin = Utils.findRequiredViewAsType(source, R.id.lay_youmin, "field 'layYoumin'", LinearLayout.class);
    target.layDaoyan = Utils.findRequiredViewAsType(source, R.id.lay_daoyan, "field 'layDaoyan'", LinearLayout.class);
    target.layBianju = Utils.findRequiredViewAsType(source, R.id.lay_bianju, "field 'layBianju'", LinearLayout.class);
    target.layZhuyan = Utils.findRequiredViewAsType(source, R.id.lay_zhuyan, "field 'layZhuyan'", LinearLayout.class);
    target.layBochu = Utils.findRequiredViewAsType(source, R.id.lay_bochu, "field 'layBochu'", LinearLayout.class);
    target.layShoubo = Utils.findRequiredViewAsType(source, R.id.lay_shoubo, "field 'layShoubo'", LinearLayout.class);
    target.layLeixin = Utils.findRequiredViewAsType(source, R.id.lay_leixin, "field 'layLeixin'", LinearLayout.class);
    target.layJishu = Utils.findRequiredViewAsType(source, R.id.lay_jishu, "field 'layJishu'", LinearLayout.class);
    target.layMeiji = Utils.findRequiredViewAsType(source, R.id.lay_meiji, "field 'layMeiji'", LinearLayout.class);
    target.layDiqu = Utils.findRequiredViewAsType(source, R.id.lay_diqu, "field 'layDiqu'", LinearLayout.class);
    target.layYuyan = Utils.findRequiredViewAsType(source, R.id.lay_yuyan, "field 'layYuyan'", LinearLayout.class);
    target.layImdb = Utils.findRequiredViewAsType(source, R.id.lay_imdb, "field 'layImdb'", LinearLayout.class);
    // The two label views are bound last, but the order has no effect: each assignment targets a
    // different field exactly once.
    target.tvShoubo = Utils.findRequiredViewAsType(source, R.id.tv_shoubo, "field 'tvShoubo'", TextView.class);
    target.tvMeiji = Utils.findRequiredViewAsType(source, R.id.tv_meiji, "field 'tvMeiji'", TextView.class);
  }

  /**
   * CallSuper requires overriding classes to call this. The target is copied into a local before
   * the check, so the null test and the clearing use the same reference.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field the constructor assigned is cleared here, so the target stops holding the
    // layout's views. A field added to the constructor must also be added to this list.
    target.tvFilmName = null;
    target.tvFilmSecondName = null;
    target.tvDerecoter = null;
    target.tvBianju = null;
    target.tvActor = null;
    target.tvPlayPlatform = null;
    target.tvFirstPlatform = null;
    target.tvFilmType = null;
    target.tvFilmSet = null;
    target.tvSetLength = null;
    target.tvArea = null;
    target.tvLanuage = null;
    target.tvImdb = null;
    target.tvOriginName = null;
    target.layPianming = null;
    target.layYuanmin = null;
    target.layYoumin = null;
    target.layDaoyan = null;
    target.layBianju = null;
    target.layZhuyan = null;
    target.layBochu = null;
    target.layShoubo = null;
    target.layLeixin = null;
    target.layJishu = null;
    target.layMeiji = null;
    target.layDiqu = null;
    target.layYuyan = null;
    target.layImdb = null;
    target.tvShoubo = null;
    target.tvMeiji = null;

    // Clearing target last makes any further unbind throw the IllegalStateException above rather
    // than clearing twice.
    this.target = null;
  }
}
