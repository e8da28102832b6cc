/*
 * Wires the seven views that SearchReleaseFilmView marks with BindView by looking up each id in
 * the inflated source view, and clears them again on unbind. The constructor fails at the first id
 * that is missing or bound to another view type. unbind nulls every field and the held target, so
 * it can succeed only once, and a second call throws IllegalStateException.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class SearchReleaseFilmView_ViewBinding<T extends SearchReleaseFilmView> implements Unbinder {
  /**
   * Null after unbind; this is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public SearchReleaseFilmView_ViewBinding(T target, View source) {
    this.target = target;

    target.defaultPage = Utils.findRequiredViewAsType(source, R.id.default_page, "field 'defaultPage'", RecyclerView.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", RecyclerView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", TextView.class);
    target.searchTip = Utils.findRequiredViewAsType(source, R.id.search_tip, "field 'searchTip'", TextView.class);
      target.toHear = Utils.findRequiredViewAsType(source, R.id.toHear, "field 'toHear'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.defaultPage = null;
    target.searchList = null;
    target.delete = null;
    target.editSearch = null;
    target.close = null;
    target.searchTip = null;
      target.toHear = null;

    this.target = null;
  }
}
