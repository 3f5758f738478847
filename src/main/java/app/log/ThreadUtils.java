/*
 * Reports whether the calling thread is the main Looper's thread.
 */
package app.log;

import android.os.Looper;

public abstract class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
