/*
 * Stores the tag passed to the constructor, plus a private lock object and a HandlerThread and
 * Handler that both start as null.
 */
package app.log;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundLogger {
    private final Object lock = new Object();

    private HandlerThread handlerThread = null;

    private Handler handler = null;

    private final String tag;
    public BackgroundLogger(String tag) {
        this.tag = tag;
    }
}
