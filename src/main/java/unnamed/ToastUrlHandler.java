/*
 * A UrlHandler chain link that consumes URLs containing a fixed archive prefix by showing them in
 * a short toast. Every other URL goes to the next handler.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

@Deprecated
public class ToastUrlHandler extends UrlHandler {
    public ToastUrlHandler(Context context) {
        super(context);
    }

    @Override
    public boolean shouldHandleUrl(@NonNull String url) {
        // contains, not startsWith, so the prefix may appear anywhere in the URL.
        if (url.contains("http://blog.example/archives/")) {

            Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
            return true;
        } else
            return super.shouldHandleUrl(url);
    }
}
