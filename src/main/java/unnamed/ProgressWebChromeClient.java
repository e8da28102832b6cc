/*
 * A ChromeClientBase that forwards the page title and load progress to its WebPageListener, then
 * runs the parent handling.
 */
package unnamed;

import android.webkit.WebView;

public class ProgressWebChromeClient extends ChromeClientBase {
	WebPageListener listener;
	public ProgressWebChromeClient(WebPageListener listener) {
		super(listener);
		this.listener = listener;
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
		// The listener may be null; the super call runs either way.
		if(listener != null){
			listener.onReceivedTitle(title);
		}
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if(listener != null){
			// newProgress is the WebView's load percentage, from 0 to 100.
			listener.onProgressChanged(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

}
