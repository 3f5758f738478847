/*
 * Consumer bound to one string; each accept passes its argument to Discard.value and calls the
 * static DetailWatcher.forwardSimpleStatus with that string and a null.
 */
package device.watcher;

import java.util.function.Consumer;

public final class StringForwarderP implements Consumer {

    public final String key;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        String key = this.key;
        androidx.appcompat.app.Discard.value(obj);
        DetailWatcher.forwardSimpleStatus(key, null);
    }

    public StringForwarderP(String str) {
        this.key = str;
    }
}
