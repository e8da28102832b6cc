package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar, not served): lays the page out
 * under the status bar, colours the status bar, picks dark or light status bar icons and pads the
 * page's title bar by the status bar's height so its content stays below it.
 */
public class StatusBarConfig {

    /** Title bars already padded (a page sets its config up more than once). */
    private static final Map<View, Boolean> PADDED = new WeakHashMap<>();

    private Activity activity;
    private View titleBar;
    private int statusBarColor = Color.TRANSPARENT;
    private int alpha = -1;
    private boolean darkFont;
    private boolean keyboardEnable;

    private StatusBarConfig(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarConfig with(Activity activity) {
        return new StatusBarConfig(activity);
    }

    public StatusBarConfig titleBar(View view) {
        titleBar = view;
        return this;
    }

    public StatusBarConfig statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /**
     * Dark status bar icons (for light bars) when true.
     */
    public StatusBarConfig darkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    /**
     * Opacity of the status bar colour, 0 to 255 (larger values count as 255).
     */
    public StatusBarConfig statusBarAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /**
     * When true the window resizes for the soft keyboard, so inputs at the bottom stay visible.
     */
    public StatusBarConfig keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Below Lollipop this stub leaves the status bar as it is, unlike ImmersionBar, which also
        // makes it translucent on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = statusBarColor;
            if (alpha >= 0) {
                color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
            }
            window.setStatusBarColor(color);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (titleBar != null && !PADDED.containsKey(titleBar)) {
            PADDED.put(titleBar, Boolean.TRUE);
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                titleBar.setLayoutParams(params);
            }
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    public void destroy() {
        activity = null;
        titleBar = null;
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
