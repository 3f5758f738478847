package device.watcher;

import java.util.function.Consumer;

/**
 * Consumer bound to one event code; each accept reports that code through notifyDownloadTimeout, with null
 * as the last argument.
 */
public final class IntForwarderC implements Consumer {

    public final int code;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int code = this.code;
        androidx.appcompat.app.Discard.value(obj);
        DeviceWatcher2.NotificationHandler.notifyDownloadTimeout(code, null);
    }

    public IntForwarderC(int i) {
        this.code = i;
    }
}
