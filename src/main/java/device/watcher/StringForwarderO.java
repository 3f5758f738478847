/*
 * Consumer that captures a DetailWatcher and a string at construction. Each accept hands its
 * argument only to Discard.value and calls DetailWatcher.forwardDeviceRemove with the captured
 * pair and a null.
 */
package device.watcher;

import java.util.function.Consumer;

public final class StringForwarderO implements Consumer {

    public final DetailWatcher owner;
    public final String name;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        DetailWatcher owner = this.owner;
        String name = this.name;
        androidx.appcompat.app.Discard.value(obj);
        DetailWatcher.forwardDeviceRemove(owner, name, null);
    }

    public StringForwarderO(DetailWatcher detailWatcher, String str) {
        this.owner = detailWatcher;
        this.name = str;
    }
}
