package device.watcher;

import java.util.function.Consumer;

/**
 * Consumer bound to one value; each accept passes that value to notifyNewVersion, with null as the
 * last argument.
 */
public final class ObjectForwarderH implements Consumer {

    public final Object value;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Object value = this.value;
        androidx.appcompat.app.Discard.value(obj);
        DeviceWatcher2.NotificationHandler.notifyNewVersion(value, null);
    }

    public ObjectForwarderH(Object obj) {
        this.value = obj;
    }
}
