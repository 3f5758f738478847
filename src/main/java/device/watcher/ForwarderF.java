/*
 * Consumer holding a DetailWatcher; each accept passes its argument only to Discard.value and then
 * calls DetailWatcher.forwardDeviceOffline with that watcher and a null.
 */
package device.watcher;

import java.util.function.Consumer;

public final class ForwarderF implements Consumer {

    public final DetailWatcher owner;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        DetailWatcher owner = this.owner;
        androidx.appcompat.app.Discard.value(obj);
        DetailWatcher.forwardDeviceOffline(owner, null);
    }

    public ForwarderF(DetailWatcher detailWatcher) {
        this.owner = detailWatcher;
    }
}
