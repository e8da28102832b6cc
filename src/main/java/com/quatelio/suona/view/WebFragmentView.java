/*
 * Hosts a web page inside a toolbar screen, sending load progress to a progress bar and page
 * titles to the toolbar. Callers use loadWebPage once the views are bound: it installs the
 * clients, applies the settings and then loads the URL with user parameters appended. Link clicks
 * pass through a toast-then-external handler chain and otherwise stay in this WebView. A
 * registered play callback makes each finished page start its background audio and lets pauseMusic
 * reach the page. releaseViews tears the WebView down and empties the callback map.
 */
package com.quatelio.suona.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.hybrid.JsInvokeAppScope;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseToolbarView;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.ExternalUrlHandler;
import unnamed.FragmentArgs;
import unnamed.JsBridge;
import unnamed.JsCallback;
import unnamed.ProgressWebChromeClient;
import unnamed.ShareInfo;
import unnamed.ToastUrlHandler;
import unnamed.UserSession;
import unnamed.WebPageListener;

/**
  * 主要使用WebView加载网页，JsInterface作为对上层的接口
  * 还有内容分享
  * 还有设置标题
  */

public class WebFragmentView extends BaseToolbarView implements WebPageListener {

    @BindView(R.id.pb_web) ProgressBar mProgressBar;
    @BindView(R.id.wv_content) WebView mWebView;

    /**
     * Only the "play_callback" key is used, and the code checks only whether an entry exists; the
     * stored callback object is never called in this class.
     */
    private Map<String, JsCallback> callbacks = new HashMap<>();
    /**
     * Holds the URL actually loaded, including the appended from and uID parameters; share
     * tracking reports this value.
     */
    private String currentUrl;

    @Override public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        setStatusBarWhite();
        getToolbar().setBackgroundResource(R.color.white);
    }

    /**
     * Clients are installed before any setting or load so the first page's progress, title and
     * link events are already routed here; the URL is loaded last, once every setting is in place.
     */
    public void loadWebPage(String url, String title)  {
        getToolbar().setCustomTitle(title);
        initWebClients();
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Registers JsInvokeAppScope with the shared JsBridge and initialises it, after JavaScript
        // is enabled and before loadUrl below.
        JsBridge.getInstance().register(JsInvokeAppScope.class).init();
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setUseWideViewPort(true);
        // 设置不保存密码
        mWebView.getSettings().setSavePassword(false);
        // 修改用户代理,增加应用身份标识
        String userAgent = mWebView.getSettings().getUserAgentString() + "; FEIMU";
        // The marker is appended to the default user agent rather than replacing it, so pages
        // still receive the normal browser string followed by the suffix.
        mWebView.getSettings().setUserAgentString(userAgent);

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   //注意安卓5.0以上的权限
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 解决HTML5中有播放视频时，必须用户点击才可以播放的问题
        // 注意：这个功能在安卓4.2以及上有效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // 控制地理定位
        mWebView.getSettings().setDatabaseEnabled(true);
        // The geolocation database path is the app-private "database" directory, resolved through
        // the application context.
        final String dir = getActivity2().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setGeolocationDatabasePath(dir);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Stored before loading so shares made from this screen track the exact URL with its added
        // parameters.
        currentUrl = appendUserInfoToUrl(url);
        mWebView.loadUrl(currentUrl);
    }

    private void initWebClients() {
        // 重写WebViewClient，监听URL加载、WebView处理错误等事件，通过shouldOverrideUrlLoading()让链接在WebView内部跳转
        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            // Runs after every finished page, not just the first; when a play callback is
            // registered it injects a script that calls play() on the element with id bgMusic.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (callbacks.get("play_callback") != null) {
                    view.loadUrl("javascript:(function() { "
                            + "var audio = document.getElementById('bgMusic'); "
                            + "audio.play();"
                            + "})()");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Builds a fresh two-step chain for each URL, with ToastUrlHandler asked first and
            // ExternalUrlHandler as its next handler. If the chain claims the URL nothing else
            // happens; otherwise the URL is loaded in this same WebView. Both paths return true,
            // so the WebView never navigates on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ToastUrlHandler toastHandler = new ToastUrlHandler(view.getContext());
                ExternalUrlHandler externalHandler = new ExternalUrlHandler(view.getContext());
                toastHandler.setNextHandler(externalHandler);
                if (toastHandler.shouldHandleUrl(url)) return true;
                view.loadUrl(url);
                return true;
            }
        };

        mWebView.setWebViewClient(client);
        // The chrome client receives this view, which implements WebPageListener, as the target
        // for the progress and title callbacks below.
        mWebView.setWebChromeClient(new ProgressWebChromeClient(this));
    }

    // *************** callbacks ***************
    @Override public void onProgressChanged(int progress) {
        // The bar is set to null by the binding's unbind, so progress events arriving after that
        // are ignored.
        if (mProgressBar == null) {
            return;
        }

        // At 100 or more the bar is hidden; any lower value reshows it if hidden, so a second load
        // reporting 100 and then 10 brings the bar back at 10.
        if (progress >= 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            mProgressBar.setProgress(progress);
        }
    }

    /**
     * Because loadWebPage and setPageTitle set a custom title, the page's own title only fills an
     * empty one: loadWebPage(url, "") lets the page title show.
     */
    @Override public void onReceivedTitle(String title) {
        // 当自定义了title才不会取网页过来的title
        if (!TextUtils.isEmpty(getToolbar().getTitleString()))
            return;

        getToolbar().setCustomTitle(title);
    }

    /**
     * 给URL添加用户信息
     *
     * @param url 网址
     * @return Url拼接好的
     */
    private String appendUserInfoToUrl(String url) {
        String tempUrl = "";
        // The separator depends on whether a query already exists: "page?a=1" becomes
        // "page?a=1&from=1&uID=" plus the user id, and "page" becomes "page?from=1&uID=" plus it.
        // The id is read from UserSession at load time.
        if (url != null && url.contains("?")) { // 父地址已经有参数了
            tempUrl = url + "&from=1&uID=" + UserSession.getInstance().getUserId();
        } else {
            tempUrl = url + "?from=1&uID=" + UserSession.getInstance().getUserId();
        }

        return tempUrl;
    }

    // *************** view operations ***************

    public boolean goBackIfPossible() {
        // Returns true only when the WebView had history and stepped back; false means the back
        // action was not consumed here.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else
            return false;
    }
    
    // *************************** presenter interaction ***************************
    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
    }

    /**
     * Either shows the share icon and binds its click to shareContent with the given ShareInfo, or
     * hides all right-side items; calling it again with true replaces the earlier listener.
     */
    public void setRightShareAction(boolean showShare, ShareInfo shareInfo) {
        if (showShare) {
            getToolbar().setRightIcon(R.mipmap.icon_share_black);
            getToolbar().getRightImage().setOnClickListener(v -> {
                shareContent(shareInfo, v);
            });
        } else
            getToolbar().hideRightItems();
    }

    private void shareContent(ShareInfo shareInfo, View v) {
        // The result callback reports platform, success and currentUrl, which is only set by
        // loadWebPage, so links followed inside the WebView are not reflected in the tracked URL.
        DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null,
                (success, platform) -> {
                    EventTracker.getInstance().trackShareCampaign(platform, success, currentUrl);
                }
        );
    }

    public void setPageTitle(String title) {
        getToolbar().setCustomTitle(title);
    }

    /**
     * A null callback is ignored and leaves any earlier registration in place; once set, it stays
     * until releaseViews clears the map.
     */
    public void setPlayCallback(JsCallback callback) {
        if (callback != null) {
            callbacks.put("play_callback", callback);
        }
    }

    /**
     * Clears cache, form data and history before destroying the WebView, then nulls the field;
     * emptying callbacks makes onPageFinished and pauseMusic skip their audio work from then on.
     */
    @Override public void releaseViews() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        callbacks.clear();
        super.releaseViews();
    }

    public void pauseMusic() {
        if (callbacks.get("play_callback") != null) {
            // Runs only while a play callback is registered; it creates a new JsCallback on the
            // WebView with the value "110" and asks it to run pauseMusic with an empty argument.
            JsCallback cb = JsCallback.create(mWebView, "110");
            cb.call("pauseMusic", "");
        }
    }
}
