/*
 * A link in the UrlHandler chain. It opens any URL not starting with http through an ACTION_VIEW
 * intent. It passes http and https URLs, and any URL whose launch throws, to the next handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

public class ExternalUrlHandler extends UrlHandler{

	public ExternalUrlHandler(Context context) {
		super(context);
	}

	@Override
	public boolean shouldHandleUrl(@NonNull String url) {
		// Lowercasing first makes the prefix test match http and https in any letter case.
		if (url.toLowerCase().startsWith("http")) {
			return super.shouldHandleUrl(url);
		} else {
			// startActivity throws when no activity can take the intent, and the catch then defers
			// to the chain instead of crashing.
			try {
				Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
				return super.shouldHandleUrl(url);
			}
		}
	}

}
