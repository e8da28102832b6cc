/*
 * Keeps one process-wide list of live activities, fed by the lifecycle callbacks: creation appends
 * and destruction removes, so the list order is creation order. Every method that touches the list
 * is synchronized on the single instance, and the other lifecycle callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, oldest first. The Application registers getInstance() as its
 * ActivityLifecycleCallbacks, so every activity is added on create and removed on destroy.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Built eagerly; the private constructor keeps it the only instance.
     */
    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * The most recently created activity still alive, or null.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every live activity of that class.
     */
    public synchronized void finishActivity(Class<?> activityClass) {
        // Iterates over a copy of the list. Entries leave the list only later, in
        // onActivityDestroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            // This is an exact class match, so subclasses of activityClass are not finished.
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity, newest first, which ends the app's task.
     */
    public synchronized void exitApp(Context context) {
        // Entries stay until each activity is destroyed, so until then getTopActivity can still
        // return one of these finishing activities.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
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
}
