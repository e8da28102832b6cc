/*
 * Binds GuideView's annotated fields to views looked up by id in a source view, and clears them
 * again on unbind. The constructor fails at once if a required view is missing or has the wrong
 * type. unbind may be called only once: it nulls the stored target, and a second call throws.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class GuideView_ViewBinding<T extends GuideView> implements Unbinder {
    protected T target;

    @UiThread
    public GuideView_ViewBinding(T target, View source) {
        this.target = target;

        target.vpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vpGuide'", ViewPager.class);
        target.startBtn = Utils.findRequiredViewAsType(source, R.id.start_btn, "field 'startBtn'", Button.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.ivRed = Utils.findRequiredViewAsType(source, R.id.iv_red, "field 'ivRed'", ImageView.class);
        target.activityGuide = Utils.findRequiredViewAsType(source, R.id.activity_guide, "field 'activityGuide'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vpGuide = null;
        target.startBtn = null;
        target.llContainer = null;
        target.ivRed = null;
        target.activityGuide = null;

        // Drops the reference so the view can be collected and later calls are detected.
        this.target = null;
    }
}
