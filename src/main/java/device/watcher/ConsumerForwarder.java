package device.watcher;

import java.util.function.Consumer;

/**
 * Consumer wrapping another consumer; each accept hands the wrapped one to dispatchInThread, with
 * null as the last argument.
 */
public final class ConsumerForwarder implements Consumer {

    public final Consumer callback;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Consumer callback = this.callback;
        androidx.appcompat.app.Discard.value(obj);
        DeviceWatcher2.dispatchInThread(callback, null);
    }

    public ConsumerForwarder(Consumer consumer) {
        this.callback = consumer;
    }
}
