/*
 * Consumer that captures a DetailWatcher and a string at construction. Each accept hands its
 * argument only to Discard.value and calls DetailWatcher.forwardDeviceAdded with the captured pair
 * and a null.
 */
package device.watcher;

import java.util.function.Consumer;

public final class StringForwarderD implements Consumer {

    public final DetailWatcher owner;
    public final String name;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        DetailWatcher owner = this.owner;
        String name = this.name;
        androidx.appcompat.app.Discard.value(obj);
        DetailWatcher.forwardDeviceAdded(owner, name, null);
    }

    public StringForwarderD(DetailWatcher detailWatcher, String str) {
        this.owner = detailWatcher;
        this.name = str;
    }
}
