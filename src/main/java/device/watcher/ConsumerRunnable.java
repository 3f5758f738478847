/*
 * Runnable that keeps one Consumer and, each time it runs, passes that consumer with a null second
 * argument to DeviceWatcher2.acceptInline.
 */
package device.watcher;

import app.ota.DeviceVersionListener;

import java.util.function.Consumer;

public final class ConsumerRunnable implements Runnable {

    public final Consumer callback;

    @Override // java.lang.Runnable
    public final void run() {
        DeviceWatcher2.acceptInline(this.callback, null);
    }

    public ConsumerRunnable(Consumer consumer, DeviceVersionListener deviceVersionListener) {
        this.callback = consumer;
    }
}
