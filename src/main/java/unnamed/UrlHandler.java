/*
 * The base of a chain of responsibility for URLs. Each handler either consumes a URL and returns
 * true, or defers to the next handler set through setNextHandler.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

public abstract class UrlHandler {
	protected Context context;
	/**
	 * null marks the end of the chain.
	 */
	private UrlHandler nextHandler = null;
	
	public UrlHandler getNextHandler() {
		return nextHandler;
	}
	public void setNextHandler(UrlHandler nextHandler) {
		this.nextHandler = nextHandler;
	}
	public UrlHandler(Context context) {
		this.context = context;
	}
	
	/**
	 * Subclasses call this to pass a URL on. It returns false once the chain runs out, meaning no
	 * handler took the URL.
	 */
	@CallSuper
	public boolean shouldHandleUrl(@NonNull String url) {
		if (getNextHandler() != null) {
			return getNextHandler().shouldHandleUrl(url);
		}
		return false;
	}

}
