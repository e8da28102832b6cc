package unnamed;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Stands in for the JS bridge library's JsCallback: a way back into the page, by
 * WebView.evaluateJavascript. call(fn, data) runs the page function that was passed to the app
 * under this id, with (fn, data); when none was passed, it runs the page's global function fn
 * with data.
 */
public class JsCallback {
    private final WebView webView;
    private final String id;

    private JsCallback(WebView webView, String id) {
        this.webView = webView;
        this.id = id;
    }

    public static JsCallback create(WebView webView, String id) {
        return new JsCallback(webView, id);
    }

    public void call(String fn, String data) {
        if (webView == null) {
            return;
        }
        String script = "(function(){var r=window." + JsBridge.CALLBACKS + "||{};var cb=r[" + JSONObject.quote(id) + "];"
                + "if(typeof cb==='function'){cb(" + JSONObject.quote(fn) + "," + JSONObject.quote(data) + ");}"
                + "else if(typeof window[" + JSONObject.quote(fn) + "]==='function'){window[" + JSONObject.quote(fn) + "]("
                + JSONObject.quote(data) + ");}})();";
        webView.post(() -> webView.evaluateJavascript(script, null));
    }
}
