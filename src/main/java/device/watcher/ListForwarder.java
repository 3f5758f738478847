/*
 * Consumer that captures a DetailWatcher and a List at construction. Each accept hands its own
 * argument only to Discard.value and forwards the captured watcher and list, plus a null, to
 * DetailWatcher.forwardDevicesChanged.
 */
package device.watcher;

import java.util.List;
import java.util.function.Consumer;

public final class ListForwarder implements Consumer {

    public final DetailWatcher owner;
    public final List list;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        DetailWatcher owner = this.owner;
        List list = this.list;
        androidx.appcompat.app.Discard.value(obj);
        DetailWatcher.forwardDevicesChanged(owner, list, null);
    }

    public ListForwarder(DetailWatcher detailWatcher, List list) {
        this.owner = detailWatcher;
        this.list = list;
    }
}
