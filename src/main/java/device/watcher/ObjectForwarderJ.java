package device.watcher;

import java.util.function.Consumer;

/**
 * Consumer bound to one value; each accept passes that value to notifyMcuNewVersion, with null as the
 * last argument.
 */
public final class ObjectForwarderJ implements Consumer {

    public final Object value;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Object value = this.value;
        androidx.appcompat.app.Discard.value(obj);
        DeviceWatcher2.NotificationHandler.notifyMcuNewVersion(value, null);
    }

    public ObjectForwarderJ(Object obj) {
        this.value = obj;
    }
}
