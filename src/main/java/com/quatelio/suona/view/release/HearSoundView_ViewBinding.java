/*
 * Connects HearSoundView's fourteen annotated view fields to the views of an inflated layout and
 * later disconnects them. The constructor stores the target and fills each field by finding its id
 * in source and casting the view to the field's type. unbind nulls the same fields and the stored
 * target. Construction has to come first, and each binding can be unbound only once.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;
import com.quatelio.suona.view.weidget.RoundProgressBar;
import com.quatelio.suona.view.weidget.ripplesound.RippleAnimationView;

import butterknife.internal.Utils;

public class HearSoundView_ViewBinding<T extends HearSoundView> implements Unbinder {
    protected T target;

    @UiThread
    public HearSoundView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is absent from source or
        // the view has another type, so every one of these ids must exist in the layout.
        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
        target.layoutRippleAnimation = Utils.findRequiredViewAsType(source, R.id.layout_RippleAnimation, "field 'layoutRippleAnimation'", RippleAnimationView.class);
        target.recordTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'recordTime'", TextView.class);
        target.clickTip = Utils.findRequiredViewAsType(source, R.id.click_tip, "field 'clickTip'", TextView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
        target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", RelativeLayout.class);
        target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", RecyclerView.class);
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
        target.clearContent = Utils.findRequiredViewAsType(source, R.id.clear_content, "field 'clearContent'", ImageView.class);
        target.pauseView = Utils.findRequiredViewAsType(source, R.id.pause_view, "field 'pauseView'", ImageView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", RoundProgressBar.class);
        target.firstTip = Utils.findRequiredViewAsType(source, R.id.first_tip, "field 'firstTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Because this.target is cleared at the end, a second call throws IllegalStateException
        // instead of nulling the fields again.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageview = null;
        target.layoutRippleAnimation = null;
        target.recordTime = null;
        target.clickTip = null;
        target.cancel = null;
        target.title = null;
        target.searchLayout = null;
        target.bar = null;
        target.searchList = null;
        target.editSearch = null;
        target.clearContent = null;
        target.pauseView = null;
        target.progressbar = null;
        target.firstTip = null;

        this.target = null;
    }
}
