/*
 * Fills WebFragmentView's two bound fields from an inflated layout and clears them again. The
 * constructor looks up the WebView and ProgressBar by id, failing if either is missing or of
 * another type; unbind nulls both fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class WebFragmentView_ViewBinding<T extends WebFragmentView> implements Unbinder {
    protected T target;

    @UiThread
    public WebFragmentView_ViewBinding(T target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_web, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView = null;
        target.mProgressBar = null;

        this.target = null;
    }
}
