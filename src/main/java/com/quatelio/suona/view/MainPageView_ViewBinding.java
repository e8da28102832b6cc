/*
 * Fills MainPageView's bound fields by id from the source view and nulls them on unbind. btMessage
 * and btSearch are looked up as plain Views with no type check. The rest are cast to their
 * declared types, so a missing or mistyped view fails at construction. magicIndicator is not
 * handled here, since MainPageView creates it itself.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class MainPageView_ViewBinding<T extends MainPageView> implements Unbinder {
    protected T target;

    @UiThread
    public MainPageView_ViewBinding(T target, View source) {
        this.target = target;

        target.viewPagerContent = Utils.findRequiredViewAsType(source, R.id.view_pager_content, "field 'viewPagerContent'", CanDragViewpager.class);
        target.LayTab = Utils.findRequiredViewAsType(source, R.id.lay_tab, "field 'LayTab'", ViewGroup.class);
        target.textMessageCount = Utils.findRequiredViewAsType(source, R.id.badge_right, "field 'textMessageCount'", TextView.class);
        target.btMessage = Utils.findRequiredView(source, R.id.right_content, "field 'btMessage'");
        target.btSearch = Utils.findRequiredView(source, R.id.bt_search, "field 'btSearch'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws; after a first unbind, showRecommendPage's null check stops a
        // late posted call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPagerContent = null;
        target.LayTab = null;
        target.textMessageCount = null;
        target.btMessage = null;
        target.btSearch = null;

        // Releases the view so it is no longer held through this binding.
        this.target = null;
    }
}
