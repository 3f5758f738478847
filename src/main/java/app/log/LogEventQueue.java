/*
 * Construction starts a thread that blocks on an unbounded queue, takes one element and passes it
 * to a discard call, and logs an error if it is interrupted while waiting. LogState holds a length
 * limit, a lock and a BackgroundLogger.
 */
package app.log;

import java.util.concurrent.LinkedBlockingQueue;

public class LogEventQueue {
    private static class LogState {
        private int maxLength = 2600;
        private final Object lock = new Object();
        private final BackgroundLogger logger = new BackgroundLogger("LogController");
    }

    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
    private final LogState controller;
    private final Thread thread;

    public LogEventQueue() {
        this.thread = new Thread(LogEventQueue.this::drainQueue, "LogEventPrinter");
        this.controller = new LogState();
        // The thread starts only after controller has been assigned.
        thread.start();
    }

    private void drainQueue() {
        try {
            androidx.appcompat.app.Discard.value(queue.take());
        } catch (InterruptedException e) {
            LogUtils.error("LogEvent", "take from queue catch an interrupted exception.");
        }
    }
}
