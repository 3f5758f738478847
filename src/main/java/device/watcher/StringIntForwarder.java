/*
 * Consumer bound to a string and an int; each accept passes its argument to Discard.value and
 * calls DetailWatcher.forwardDeviceState with both values and a null.
 */
package device.watcher;

import java.util.function.Consumer;

public final class StringIntForwarder implements Consumer {

    public final String key;
    public final int code;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        String key = this.key;
        int code = this.code;
        androidx.appcompat.app.Discard.value(obj);
        DetailWatcher.forwardDeviceState(key, code, null);
    }

    public StringIntForwarder(String str, int i) {
        this.key = str;
        this.code = i;
    }
}
