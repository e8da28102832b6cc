package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Stands in for the iknow video trimmer's UiThreadExecutor: runs tasks on the main thread after
 * a delay, grouped by an id so a group can be cancelled.
 */
public class UiThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runTask(String id, Runnable task, long delay) {
        Message message = Message.obtain(HANDLER, task);
        message.obj = id == null ? "" : id;
        HANDLER.sendMessageAtTime(message, SystemClock.uptimeMillis() + delay);
    }

    public static void cancelAll(String id) {
        HANDLER.removeCallbacksAndMessages(id == null ? "" : id);
    }
}
