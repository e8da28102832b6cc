/*
 * Binds the eight FolderDetailView widgets by id in the constructor and clears all of them in
 * unbind. Each lookup fails at bind time if the layout lacks the id or has another widget type
 * there. After unbind the view keeps no references to these widgets.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class FolderDetailView_ViewBinding<T extends FolderDetailView> implements Unbinder {
  protected T target;

  @UiThread
  public FolderDetailView_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in this order, so a missing head_image is reported before any later id is
    // checked.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.AppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'AppBarLayout'", AppBarLayout.class);
    target.folderName = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'folderName'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextView.class);
    target.noteCount = Utils.findRequiredViewAsType(source, R.id.note_count, "field 'noteCount'", TextView.class);
    target.signture = Utils.findRequiredViewAsType(source, R.id.signture, "field 'signture'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headImage = null;
    target.nickName = null;
    target.fragmentContainer = null;
    target.AppBarLayout = null;
    target.folderName = null;
    target.edit = null;
    target.noteCount = null;
    target.signture = null;

    // The target is dropped last, which makes this binding single-use.
    this.target = null;
  }
}
