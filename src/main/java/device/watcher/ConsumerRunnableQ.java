/*
 * Runnable that keeps one Consumer and, each time it runs, passes that consumer with a null second
 * argument to DeviceWatcher2.acceptDirect.
 */
package device.watcher;

import devicemanager.callback.DeviceEventSink;

import java.util.function.Consumer;

public final class ConsumerRunnableQ implements Runnable {

    public final Consumer callback;

    @Override // java.lang.Runnable
    public final void run() {
        DeviceWatcher2.acceptDirect(this.callback, null);
    }

    public ConsumerRunnableQ(Consumer consumer, DeviceEventSink deviceEventSink) {
        this.callback = consumer;
    }
}
