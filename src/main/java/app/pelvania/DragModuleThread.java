/*
 * Keeps one lazily created, already started HandlerThread whose Looper callers share for drag
 * work.
 */
package app.pelvania;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Thread processing class
 */
public class DragModuleThread extends HandlerThread {
    private static DragModuleThread instance;

    private DragModuleThread() {
        super("DragModuleHandlerThread");
    }

    /**
     * get Instance
     *
     * @return DragModuleThread
     */
    public synchronized static DragModuleThread getInstance() {
        // The thread is started inside the synchronized getter, so getLooper finds it started and
        // concurrent first calls create only one instance.
        if (instance == null) {
            instance = new DragModuleThread();
            instance.start();
        }
        return instance;
    }

    /**
     * get Looper
     *
     * @return Looper
     */
    public static Looper getDragLooper() {
        return getInstance().getLooper();
    }
}
