/*
 * Tests WebActivity by playing the WebView's part by hand: the test fetches the page's title over
 * HTTP, calls the chrome client's progress and title callbacks, and sends the page's bridge calls
 * through call() as prompt messages. The first test follows the loaded URL, the injected bridge
 * script, the toolbar title, the share button and its short link, in-page navigation and the back
 * key; the second covers the bridge setting the title and forwarding to a native screen and to
 * another web screen. Each call() idles the main looper, so the screen's reaction is done before
 * the next assertion.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;
import unnamed.PageType;
import unnamed.UserSession;

/**
 * The web screen on the stand-in's page. Robolectric's WebView neither fetches the page
 * nor runs its script: the test reads the page itself and hands the chrome client what a WebView
 * would (the title, the progress, the page's bridge calls as their prompt() messages).
 */
public class WebActivityTest extends AppTest {
    /**
     * Used for the clipboard and for reading and clearing the activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStandInsPageShowsItsTitleGoesBackAndShares() throws Exception {
        login("13800000001", "123456");
        String page = host + "/h5/#noteId=8";
        WebActivity.openWeb(page, null, PageType.DEFAULT);
        WebActivity web = next(WebActivity.class);
        WebView view = web.findViewById(R.id.wv_content);
        // The screen appends from=1 and the user id after the URL, fragment included, so the
        // loaded URL ends with that query even though the page's own parameter sits in the
        // fragment.
        assertEquals(page + "?from=1&uID=" + UserSession.getInstance().getUserId(), shadowOf(view).getLastLoadedUrl());

        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // By progress 50 the screen is expected to have evaluated the script defining the bridge
        // object; only its opening text is checked.
        chrome.onProgressChanged(view, 50);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("window.JsInvokeAppScope={"));
        // The title handed over is the page's real title tag, read from the server, just as a
        // WebView would report it.
        chrome.onReceivedTitle(view, title(host + "/h5/"));
        chrome.onProgressChanged(view, 100);
        // The toolbar is read only after progress reaches 100, when both the title and the
        // finished load have been reported.
        assertEquals("笔记", titleOf(web));

        // The page's script asks for the share button; its tap shares the short link.
        call(view, "setRightShareAction", "[true,{\"url\":\"" + page + "\",\"title\":\"笔记\",\"text\":\"笔记\"}]", "[\"boolean\",\"object\"]");
        web.webFragment.getView().findViewById(R.id.title_right).performClick();
        // The share dialog shows only after the short link request returns, hence the wait before
        // checking that request.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ApiServer.answered().contains("POST /sys/getShortUrl 1000"));
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the short link on the clipboard, and short links begin with host
        // plus "/s/".
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(host + "/s/"));

        // A link in the page loads in the same view; back goes back in it before leaving.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, host + "/h5/next");
        assertEquals(host + "/h5/next", shadowOf(view).getLastLoadedUrl());
        // Robolectric's WebView keeps no history of its own: the two pages are entered as loaded.
        shadowOf(view).pushEntryToHistory(page);
        shadowOf(view).pushEntryToHistory(host + "/h5/next");
        // With two entries the first back goes back inside the view, one goBack call, and keeps
        // the screen; the second back finds nothing to go back to and finishes it.
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePageSetsTheTitleAndForwardsToScreensAndPages() throws Exception {
        // The title passed to openWeb shows until the page sets its own.
        WebActivity.openWeb(host + "/h5/", "活动", PageType.DEFAULT);
        WebActivity web = next(WebActivity.class);
        WebView view = web.findViewById(R.id.wv_content);
        assertEquals("活动", titleOf(web));
        call(view, "setPageTitle", "[\"影单\"]", "[\"string\"]");
        assertEquals("影单", titleOf(web));

        // Cleared so that the next started activity can only be the one the forward call opens.
        shadowOf(app).clearNextStartedActivities();
        // A native action routes the app URL to its activity, and the query's mrId arrives as a
        // string extra.
        call(view, "forward", "[{\"action\":\"native\",\"url\":\"suona://app/activity/FilmZoomActivity?mrId=2\"}]", "[\"object\"]");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent film = shadowOf(app).getNextStartedActivity();
        assertEquals(FilmZoomActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("2", film.getStringExtra("mrId"));
        // A web action opens another WebActivity whose toolbar takes the title from the head
        // object.
        call(view, "forward", "[{\"action\":\"web\",\"url\":\"" + host + "/h5/more\",\"head\":{\"title\":\"更多\"}}]", "[\"object\"]");
        WebActivity more = next(WebActivity.class);
        assertEquals("更多", titleOf(more));
    }

    /** A call of the page's script into the app, as the bridge's prompt() sends it. */
    private static void call(WebView view, String func, String args, String types) throws Exception {
        // The message names the bridge object, the function, the argument array and the type
        // array, as one JSON object.
        String message = "{\"obj\":\"JsInvokeAppScope\",\"func\":\"" + func + "\",\"args\":" + args + ",\"types\":" + types + "}";
        // JsPromptResult's constructor needs a JsResult.ResultReceiver, a nested class loaded by
        // name; a null proxy stands in for it, so the result's confirm calls do nothing.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiver, ReflectionHelpers.createNullProxy(receiver)));
        // onJsPrompt returning true means the chrome client took the prompt as a bridge call.
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", result));
        // The reply must begin with code 200; on failure the whole reply is the assertion message.
        assertTrue(result.getStringResult(), result.getStringResult().startsWith("{\"code\":200"));
        // Runs the UI work the bridge call posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String titleOf(WebActivity web) {
        // The title view lives in the web fragment's view, not directly in the activity's layout.
        return ((TextView) web.webFragment.getView().findViewById(R.id.tv_custom_title)).getText().toString();
    }

    private static String title(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The non-greedy match takes the first title tag's text on one line; with no title tag
            // the assertion fails.
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(response.body().string());
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
