/*
 * Wraps click listeners so that taps repeated within a second run the action only once. setOnClick
 * is the base. bindClick and bindReload send the guarded click onto EventBus instead of calling
 * code directly, so the subscribing host decides what happens.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * Click wiring with a double-click guard: a click that comes less than MIN_CLICK_INTERVAL ms after
 * the last one let through on the same view is dropped.
 */
public class ClickUtils {

    static final long MIN_CLICK_INTERVAL = 1000;

    public interface ClickListener {
        void onClick(View v);
    }

    /**
     * Guarded clicks handled in place.
     */
    public static void setOnClick(View view, ClickListener listener) {
        view.setOnClickListener(new GuardedClick(listener));
    }

    /**
     * Guarded clicks sent to the owner's host presenter: posts a ViewRef that the host's
     * filterClickEvent passes to its onClick.
     */
    public static void bindClick(BaseToolbarView owner, View target) {
        setOnClick(target, v -> EventBus.getDefault().post(new ViewRef(owner, v)));
    }

    /**
     * The reload button of the network-error overlay, as BaseToolbarView's own reload click.
     */
    public static void bindReload(BaseToolbarView owner, View reloadButton) {
        setOnClick(reloadButton, v -> EventBus.getDefault().post(new RefHolder(owner)));
    }

    /**
     * Each setOnClick call builds its own instance, so the guard's time is kept per view: taps on
     * two different views within a second both go through.
     */
    private static final class GuardedClick implements View.OnClickListener {
        private final ClickListener listener;
        /**
         * Starting one interval in the past lets the very first click pass even right after boot.
         * With now at 500 ms, 500 - (-1000) = 1500, which is not below 1000.
         */
        private long lastClickTime = -MIN_CLICK_INTERVAL;

        GuardedClick(ClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // elapsedRealtime counts from boot and does not jump when the wall clock is changed,
            // so the measured gap is not thrown off by clock changes.
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime < MIN_CLICK_INTERVAL) {
                return;
            }
            // The time is recorded only for clicks that are let through. Taps 600 ms apart
            // therefore run on the first, third and fifth tap: at 0 ms, 1200 ms and 2400 ms.
            lastClickTime = now;
            listener.onClick(v);
        }
    }
}
