package unnamed;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stands in for the JS bridge library's WebChromeClient base: puts JsBridge's script into each
 * page once it has loaded a quarter, and answers the page's bridge calls (sent by prompt());
 * other prompts are left to WebChromeClient. The subclass tells its page listener the title and
 * progress.
 */
public class ChromeClientBase extends WebChromeClient {
    private static final int INJECT_PROGRESS = 25;

    private boolean injected;

    /**
     * @param pageListener the subclass's page listener; not used here
     */
    public ChromeClientBase(Object pageListener) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= INJECT_PROGRESS) {
            injected = false;
        } else if (!injected) {
            injected = true;
            view.evaluateJavascript(JsBridge.getInstance().getScript(), null);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        String answer = JsBridge.getInstance().call(view, message);
        if (answer == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        result.confirm(answer);
        return true;
    }
}
