/*
 * Static methods that web pages call through the bridge. Each one takes the WebView that made the
 * call, unwraps its context to find the WebActivity that hosts it, and forwards to that screen's
 * WebFragmentView. A call from a WebView outside a WebActivity, or made before its fragment
 * exists, does nothing. The exception is forward, which opens a route or a new web screen without
 * needing the page.
 */
package com.quatelio.suona.hybrid;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quatelio.suona.hybrid.module.ForwardBean;
import com.quatelio.suona.presenter.activity.WebActivity;
import com.quatelio.suona.view.WebFragmentView;

import org.json.JSONObject;

import unnamed.JsCallback;
import unnamed.JsonUtil;
import unnamed.PageType;
import unnamed.ServiceRouter;
import unnamed.ShareInfo;

/**
 * The methods a web page calls in the app, registered with JsBridge (WebFragmentView): the page
 * calls them as JsInvokeAppScope.name(...), and each reaches the web screen that shows the page.
 */
public class JsInvokeAppScope {

    /**
     * Shows the title in the page's title bar.
     */
    public static void setPageTitle(WebView webView, String title) {
        WebFragmentView page = pageOf(webView);
        if (page != null) {
            page.setPageTitle(title);
        }
    }

    /**
     * Shows or hides the share button; share holds the ShareInfo fields (url, title, text,
     * imageUrl, ...).
     */
    public static void setRightShareAction(WebView webView, boolean show, JSONObject share) {
        WebFragmentView page = pageOf(webView);
        if (page != null) {
            // When no share object is passed, there is no ShareInfo, and the button is then hidden
            // whatever show says.
            ShareInfo shareInfo = share == null ? null : JsonUtil.getInstance().fromJson(share.toString(), ShareInfo.class);
            page.setRightShareAction(show && shareInfo != null, shareInfo);
        }
    }

    /**
     * Keeps the page's background music callback: the page starts its music once loaded and is
     * told to pause it when the screen pauses.
     */
    public static void setPlayCallback(WebView webView, JsCallback callback) {
        WebFragmentView page = pageOf(webView);
        if (page != null) {
            page.setPlayCallback(callback);
        }
    }

    /**
     * Opens the page's target: action "native" opens the app screen whose route the url names
     * (path and query, as in a deep link); any other action opens the url in a new web screen
     * titled with head.title.
     */
    public static void forward(WebView webView, JSONObject forward) {
        ForwardBean bean = forward == null ? null : JsonUtil.getInstance().fromJson(forward.toString(), ForwardBean.class);
        // A missing object or an empty url ends the call without opening anything.
        if (bean == null || TextUtils.isEmpty(bean.url)) {
            return;
        }
        // The comparison is exact, so any other spelling of the action, or none, falls through to
        // a web screen.
        if ("native".equals(bean.action)) {
            ServiceRouter.getInstance().open(bean.url);
        } else {
            WebActivity.openWeb(bean.url, bean.head != null ? bean.head.title : null, PageType.DEFAULT);
        }
    }

    private static WebFragmentView pageOf(WebView webView) {
        Context context = webView == null ? null : webView.getContext();
        // A view may hold a wrapped context such as a ContextThemeWrapper, so base contexts are
        // unwrapped until a WebActivity, or a context that is not a wrapper, is reached.
        while (context instanceof ContextWrapper && !(context instanceof WebActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Returns null when the fragment has not been created yet, which every caller treats as
        // nothing to do.
        if (context instanceof WebActivity && ((WebActivity) context).webFragment != null) {
            return ((WebActivity) context).webFragment.viewDelegate;
        }
        return null;
    }
}
