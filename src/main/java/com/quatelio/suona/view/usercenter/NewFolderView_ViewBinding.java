/*
 * Butter Knife binding that looks up all seven form views of NewFolderView by id when it is
 * constructed, and sets each field back to null on unbind, so the view must not touch them
 * afterwards.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class NewFolderView_ViewBinding<T extends NewFolderView> implements Unbinder {
  protected T target;

  @UiThread
  public NewFolderView_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws here, so the bound
    // layout must contain all seven views with these types.
    target.editFoldername = Utils.findRequiredViewAsType(source, R.id.edit_foldername, "field 'editFoldername'", EditText.class);
    target.folderCount = Utils.findRequiredViewAsType(source, R.id.folder_count, "field 'folderCount'", TextView.class);
    target.editDes = Utils.findRequiredViewAsType(source, R.id.edit_des, "field 'editDes'", EditText.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
    target.enablePri = Utils.findRequiredViewAsType(source, R.id.enable_pri, "field 'enablePri'", ImageView.class);
    target.setpubpri = Utils.findRequiredViewAsType(source, R.id.setpubpri, "field 'setpubpri'", RelativeLayout.class);
    target.deleteFolder = Utils.findRequiredViewAsType(source, R.id.delete_folder, "field 'deleteFolder'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is set to null after the first call clears the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editFoldername = null;
    target.folderCount = null;
    target.editDes = null;
    target.textCount = null;
    target.enablePri = null;
    target.setpubpri = null;
    target.deleteFolder = null;

    this.target = null;
  }
}
