package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stands in for the iknow video trimmer's BackgroundExecutor: runs tasks on background threads,
 * grouped by an id so a group can be cancelled.
 */
public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final List<Task> TASKS = new ArrayList<>();

    public static synchronized void execute(String id, Runnable runnable) {
        Task task = new Task(id == null ? "" : id);
        TASKS.add(task);
        task.future = EXECUTOR.submit(() -> {
            try {
                runnable.run();
            } finally {
                synchronized (BackgroundExecutor.class) {
                    TASKS.remove(task);
                }
            }
        });
    }

    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        Iterator<Task> iterator = TASKS.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (task.id.equals(id == null ? "" : id)) {
                if (task.future != null) {
                    task.future.cancel(mayInterruptIfRunning);
                }
                iterator.remove();
            }
        }
    }

    private static class Task {
        final String id;
        Future<?> future;

        Task(String id) {
            this.id = id;
        }
    }
}
