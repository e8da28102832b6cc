/*
 * Switches the status bar's icon shade to suit a colour by setting or clearing one system UI flag.
 */
package com.quatelio.suona.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Dark or light status bar icons: dark when the given icon colour is dark.
 */
public class StatusbarColorUtils {

    public static void setStatusBarDarkIcon(Activity activity, int color) {
        // The light-status-bar flag exists only from Android 6.0, so on earlier versions the call
        // leaves the bar unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // A channel sum under 384 counts as dark. 0x333333 gives 51 × 3 = 153, so the flag is set;
        // 0xFFFFFF gives 765, so it is cleared.
        boolean dark = Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 128;
        // Only this one flag changes; any other flags already on the decor view are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
