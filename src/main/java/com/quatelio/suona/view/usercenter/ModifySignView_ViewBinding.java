/*
 * Binds ModifySignView's edit field and counter to views looked up by id in the source view, and
 * clears them again on unbind. The binding keeps its target until unbind nulls both fields and the
 * target, so a second unbind throws IllegalStateException.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class ModifySignView_ViewBinding<T extends ModifySignView> implements Unbinder {
    protected T target;

    @UiThread
    public ModifySignView_ViewBinding(T target, View source) {
        this.target = target;

        // Fields
        target.editSign = Utils.findRequiredViewAsType(source, R.id.edit_sign, "field 'editSign'", EditText.class);
        target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Both bound fields are nulled so the view object no longer holds these widgets after
        // unbinding.
        target.editSign = null;
        target.textCount = null;

        this.target = null;
    }
}
