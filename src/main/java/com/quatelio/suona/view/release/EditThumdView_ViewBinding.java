/*
 * Assigns EditThumdView's five bound views from the inflated layout, looking each up by id and
 * failing if one is missing or of another type. unbind nulls all five fields and then the target,
 * and calling it a second time throws IllegalStateException. Once unbound, imageThumd is null,
 * which the UI-side check in EditThumdView's frame updater uses to skip showing a late frame.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class EditThumdView_ViewBinding<T extends EditThumdView> implements Unbinder {
    protected T target;

    @UiThread
    public EditThumdView_ViewBinding(T target, View source) {
        this.target = target;

        target.bigThumbView = Utils.findRequiredViewAsType(source, R.id.video_loader, "field 'bigThumbView'", ImageView.class);
        target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
        target.thumdContainer = Utils.findRequiredViewAsType(source, R.id.thumdContainer, "field 'thumdContainer'", LinearLayout.class);
        target.imageThumd = Utils.findRequiredViewAsType(source, R.id.image_thumd, "field 'imageThumd'", ImageView.class);
        target.imageThumdParent = Utils.findRequiredViewAsType(source, R.id.image_thumd_parent, "field 'imageThumdParent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bigThumbView = null;
        target.tip = null;
        target.thumdContainer = null;
        target.imageThumd = null;
        target.imageThumdParent = null;

        this.target = null;
    }
}
