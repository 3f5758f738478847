/*
 * Consumer holding a DetailWatcher; each accept passes its argument only to Discard.value and then
 * calls DetailWatcher.forwardDeviceGone with that watcher and a null.
 */
package device.watcher;

import java.util.function.Consumer;

public final class ForwarderN implements Consumer {

    public final DetailWatcher owner;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        DetailWatcher owner = this.owner;
        androidx.appcompat.app.Discard.value(obj);
        DetailWatcher.forwardDeviceGone(owner, null);
    }

    public ForwarderN(DetailWatcher detailWatcher) {
        this.owner = detailWatcher;
    }
}
