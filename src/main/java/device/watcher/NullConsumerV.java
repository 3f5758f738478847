/*
 * Stateless consumer; each accept passes its argument to Discard.value and then calls
 * DeviceWatcher2.executeAction with null.
 */
package device.watcher;

import java.util.function.Consumer;

public final class NullConsumerV implements Consumer {

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        androidx.appcompat.app.Discard.value(obj);
        DeviceWatcher2.executeAction(null);
    }
}
