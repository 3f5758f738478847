/*
 * Consumer that captures a DetailWatcher and a Map at construction. Each accept hands its own
 * argument only to Discard.value and forwards the captured watcher and map, plus a null, to
 * DetailWatcher.forwardPropertyMap.
 */
package device.watcher;

import java.util.Map;
import java.util.function.Consumer;

public final class MapForwarderK implements Consumer {

    public final DetailWatcher owner;
    public final Map map;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        DetailWatcher owner = this.owner;
        Map map = this.map;
        androidx.appcompat.app.Discard.value(obj);
        DetailWatcher.forwardPropertyMap(owner, map, null);
    }

    public MapForwarderK(DetailWatcher detailWatcher, Map map) {
        this.owner = detailWatcher;
        this.map = map;
    }
}
