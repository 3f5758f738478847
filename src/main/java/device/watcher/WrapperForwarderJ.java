/*
 * Consumer that captures a DeviceWatcher2 and another Consumer at construction. Each accept hands
 * its argument only to Discard.value and passes the captured pair, plus a null, to the static
 * DeviceWatcher2.dispatchAsync.
 */
package device.watcher;

import java.util.function.Consumer;

public final class WrapperForwarderJ implements Consumer {

    public final DeviceWatcher2 owner;
    public final Consumer callback;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        DeviceWatcher2 owner = this.owner;
        Consumer callback = this.callback;
        androidx.appcompat.app.Discard.value(obj);
        DeviceWatcher2.dispatchAsync(owner, callback, null);
    }

    public WrapperForwarderJ(DeviceWatcher2 deviceWatcher2, Consumer consumer) {
        this.owner = deviceWatcher2;
        this.callback = consumer;
    }
}
