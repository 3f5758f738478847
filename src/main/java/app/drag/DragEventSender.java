package app.drag;

/**
 * The process's drag-event sender; EnvironmentState releases it before the process exits, and the
 * next getInstance makes a new one.
 */
public final class DragEventSender {
    private static DragEventSender instance;

    private DragEventSender() {
    }

    public static synchronized DragEventSender getInstance() {
        if (instance == null) {
            instance = new DragEventSender();
        }
        return instance;
    }

    public void release() {
        synchronized (DragEventSender.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
