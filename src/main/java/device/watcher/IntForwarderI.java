package device.watcher;

import java.util.function.Consumer;

/**
 * Consumer bound to one event code; each accept reports that code through notifyProgress, with null
 * as the last argument.
 */
public final class IntForwarderI implements Consumer {

    public final int code;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int code = this.code;
        androidx.appcompat.app.Discard.value(obj);
        DeviceWatcher2.NotificationHandler.notifyProgress(code, null);
    }

    public IntForwarderI(int i) {
        this.code = i;
    }
}
