/*
 * Rescales each activity's display density so that designWidth density-independent units span the
 * screen width. init captures the application's display metrics and original densities. It then
 * registers a lifecycle callback that rewrites density, scaledDensity and densityDpi on every
 * activity as it is created. init must run before an activity is created for that activity to be
 * affected.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

public class ScreenAdapter {

    /**
     * Application display metrics captured at init; widthPixels is read again for each activity.
     */
    private static DisplayMetrics metrics;
    private static float designWidth;
    /**
     * Original scaledDensity, refreshed on font-scale changes so text keeps the user's font ratio.
     */
    private static float defaultScaledDensity;
    private static float defaultDensity;

    public static void init(@NonNull final Application app, float designWidth) {
        metrics = app.getResources().getDisplayMetrics();
        ScreenAdapter.designWidth = designWidth;

        registerCallbacks(app);
        // The zero check captures the original densities and registers the config listener only
        // once, though each init call registers another lifecycle callback.
        if (defaultDensity == 0) {
            defaultDensity = metrics.density;
            defaultScaledDensity = metrics.scaledDensity;
            app.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    if (configuration != null && configuration.fontScale > 0) {
                        // Re-reads scaledDensity from the application resources when the font
                        // scale changes.
                        defaultScaledDensity = app.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    private static void applyToActivity(Activity activity) {
        applyDensity(activity);
    }

    private static void applyDensity(@Nullable Activity activity) {
        float targetDensity;
        try {
            // designWidth must be positive, since 0 gives Infinity. For example, widthPixels 1080
            // / designWidth 360 gives a density of 3.0.
            targetDensity = metrics.widthPixels / designWidth;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            targetDensity = 0;
        }
        // Keeps the font ratio. With default density 2.75 and scaledDensity 3.1625, a target of
        // 3.0 gives 3.1625 / 2.75 × 3.0 = 3.45.
        float targetScalieDensity = defaultScaledDensity / defaultDensity * targetDensity;

        // Writes into the activity's resources metrics in place.
        DisplayMetrics metric = activity.getResources().getDisplayMetrics();
        metric.density = targetDensity;
        metric.scaledDensity = targetScalieDensity;
        // 160 dpi corresponds to density 1.0, so a density of 3.0 gives densityDpi 480.
        metric.densityDpi = (int) (targetDensity * 160);
    }

    private static void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Applied only at creation, so each newly created or recreated activity gets the
                // scaled metrics.
                applyToActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

}
