/*
 * Converts dp to pixels and reads the pixel sizes of the screen and of the status bar, action bar
 * and navigation bar for layout code. Bar heights come from the framework's own dimension
 * resources or theme attribute. Each reads as 0 when the value cannot be found, so callers can add
 * the heights without checks.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Pixel sizes of the screen and the system bars.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // is 4.5, and adding 0.5 gives 5, where a plain cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimenByName(context, "status_bar_height");
    }

    public static int getActionBarHeight(Context context) {
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = values.getDimensionPixelSize(0, 0);
        // The TypedArray comes from a shared pool and must be recycled once its one value has been
        // read.
        values.recycle();
        return height;
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimenByName(context, "navigation_bar_height");
    }

    /**
     * True when the navigation bar takes part of the screen: the real display is taller or wider
     * than the area the app may use.
     */
    public static boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.y > usable.heightPixels || real.x > usable.widthPixels;
    }

    private static int getDimenByName(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no dimen of that name, which makes the
        // height 0 here.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
