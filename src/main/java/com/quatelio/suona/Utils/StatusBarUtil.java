/*
 * Sets the status bar's background color and its icon shade (dark or light) across Android
 * versions and vendor ROMs. The int overload paints the bar with Window.setStatusBarColor on API
 * 21+; on API 19–20 it lays a tagged view of status-bar height over the top of the decor view
 * instead. The string overload picks the icon shade through MIUI reflection, the Flyme helper or
 * the standard light-status-bar flag, and then calls the int overload. Below API 19 neither
 * overload changes anything.
 */
package com.quatelio.suona.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * Tag on the overlay view added on API 19–20, so a later call can find that view and replace
     * it.
     */
    private static final String TAG_FAKE_STATUS_BAR_VIEW = "statusBarView";
    /**
     * Tag set on the content's first child once its top margin has been pushed down by the status
     * bar height.
     */
    private static final String TAG_MARGIN_ADDED = "marginAdded";

    /**
     * Paints the bar opaque black; on API 19–20 this also replaces any earlier overlay view.
     */
    public static void resetStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.BLACK);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param color
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (RomUtil.isFlyme()) {
                    activity.getWindow().setStatusBarColor(color);

                } else {
                    activity.getWindow().setStatusBarColor(color);
                }
            } else {
                // API 19–20 has no setStatusBarColor, so a colored view stands in for the bar
                // background.
                setKitKatStatusBarColor(activity, color);
            }

        }
    }

    /**
     * 设置chang 6.0+状态栏字体颜色
     *
     * @param activity
     * @param color
     * @param darkmode       是否启用 黑色字体
     * @param isTranslucent  是否支持全透明状态栏添加无 沉浸式 （不需要改变 title 颜色的时候）
     */
    public static void setStatusBarColor(Activity activity, String color, boolean darkmode, boolean isTranslucent) {
        Window window = activity.getWindow();
        if (window != null) {
            // Only API 23+ can darken the icons; on API 19–22, darkmode and color are ignored and
            // the bar becomes either transparent (0) or black.
            if (Build.VERSION.SDK_INT >= 23) {
                View decorView = window.getDecorView();
                if (isTranslucent) {
                    if (RomUtil.isMiui()) {
                        setMiuiStatusBarDarkMode(activity, darkmode);
                    } else if (RomUtil.isFlyme()) {
                        setMeizuStatusBarDarkIcon(activity, darkmode);
                    } else {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        // Read-modify-write keeps the other system UI flags. OR sets the
                        // light-status-bar bit, which draws dark icons, and AND with its
                        // complement clears it, which gives light icons.
                        int vis = decorView.getSystemUiVisibility();
                        if (darkmode) {
                            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        } else {
                            vis &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                        decorView.setSystemUiVisibility(vis);
                    }
                    // Color 0 is fully transparent ARGB, so content shows through under the bar;
                    // the color string is not parsed on this path.
                    setStatusBarColor(activity, 0);
                } else {
                    if (RomUtil.isMiui()) {
                        setMiuiStatusBarDarkMode(activity, darkmode);
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // read, such as "333333" without the leading #.
                        setStatusBarColor(activity, Color.parseColor(color));
                    } else if (RomUtil.isFlyme()) {
                        setMeizuStatusBarDarkIcon(activity, darkmode);
                        // On Flyme, light icons (darkmode false) always get a #333333 bar and the
                        // color argument is ignored; dark icons get the requested color.
                        setStatusBarColor(activity, !darkmode ? Color.parseColor("#333333") : Color.parseColor(color));
                    } else {
                        //添加flag改变statusbar颜色
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        int vis = decorView.getSystemUiVisibility();
                        if (darkmode) {
                            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        } else {
                            vis &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                        decorView.setSystemUiVisibility(vis);
                        setStatusBarColor(activity, Color.parseColor(color));
                    }
                }
            } else if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
                if (isTranslucent) {
                    setStatusBarColor(activity, 0);
                } else {
                    resetStatusBar(activity);
                }
            } else if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 21) {
                if (isTranslucent) {
                    setStatusBarColor(activity, 0);
                } else {
                    resetStatusBar(activity);
                }
            }
        }

    }

    /**
     * 设置小米系统 字体黑色
     *
     * @param activity
     * @param darkmode true 是启用黑色字体
     * @return true 代表 启用小米沉浸式状态栏
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // MIUI exposes its dark-icon flag only through hidden classes, so the flag value and
        // setExtraFlags are both looked up by reflection. On other ROMs, Class.forName throws, the
        // exception is caught, and false is returned.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            // setExtraFlags(value, mask) changes only the bits in the mask: passing the flag turns
            // dark icons on, and passing 0 turns them off.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            // On API 23+ the standard light-status-bar flag is set alongside the MIUI extra flag.
            if (Build.VERSION.SDK_INT >= 23) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                View decorView = activity.getWindow().getDecorView();
                int vis = decorView.getSystemUiVisibility();
                if (darkmode) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                decorView.setSystemUiVisibility(vis);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 设置meizu
     *
     * @param activity
     * @param dark
     */
    public static void setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        StatusbarColorUtils.setStatusBarDarkIcon(activity, dark ? Color.BLACK : Color.WHITE);
    }

    /**
     * 添加 view 的 topmargin 不 占位 toolbar
     * @param activity
     */
    private static void addMarginTop(Activity activity) {
        // Takes the first child of the android.R.id.content frame, so setContentView must already
        // have run; that child's layout params must be FrameLayout.LayoutParams.
        View contentView = ((ViewGroup) activity.getWindow().findViewById(android.R.id.content)).getChildAt(0);
        // The tag keeps the margin from being added twice: with a 63px status bar and topMargin 0,
        // the first call gives 63 and repeated calls keep 63.
        if (!TAG_MARGIN_ADDED.equals(contentView.getTag())) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.topMargin += getStatusBarHeight(activity);
            contentView.setLayoutParams(lp);
            contentView.setTag(TAG_MARGIN_ADDED);
        }
    }

    private static void removeMarginTop(Activity activity) {
        View contentView = ((ViewGroup) activity.getWindow().findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // Subtracts only if addMarginTop's tag is present, so calling this without a prior add
        // leaves the margin unchanged; the tag is cleared either way.
        if (TAG_MARGIN_ADDED.equals(contentView.getTag())) {
            lp.topMargin -= getStatusBarHeight(activity);
        }
        contentView.setLayoutParams(lp);
        contentView.setTag(null);
    }

    private static void setKitKatStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // Removing the previous overlay first keeps repeated calls from stacking views.
        View fakeView = decorView.findViewWithTag(TAG_FAKE_STATUS_BAR_VIEW);
        if (fakeView != null) {
            decorView.removeView(fakeView);
        }
        View statusBarView = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        lp.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(color);
        statusBarView.setTag(TAG_FAKE_STATUS_BAR_VIEW);
        decorView.addView(statusBarView);
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when the system dimension is missing, so the height reported is
        // 0; otherwise the value is in pixels.
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
