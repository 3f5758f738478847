package app.belmeno;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    /**
     * instance
     */
    private static volatile TaskExecutor instance;

    /**
     * executor
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Constructor
     */
    private TaskExecutor() {
    }

    /**
     * Single instance
     * @return TaskExecutor
     */
    public static TaskExecutor getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to the
        // threads that skip the lock.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Add task to executor
     * @param runnable task that need to run
     */
    public void execute(Runnable runnable) {
        // The cached pool creates threads as needed, with no upper bound. The returned Future is
        // dropped, so exceptions thrown by a task are not seen here.
        executor.submit(runnable);
    }
}
