/*
 * Holds a SvcWatcher and an event list; accept casts each object to ServiceListener and delivers
 * the list through SvcWatcher.forwardSvcEvents, in tasks queued by dispatchEvents.
 */
package device.watcher;

import devicemanager.callback.ServiceListener;

import java.util.List;
import java.util.function.Consumer;

public final class ServiceEventDispatch implements Consumer {
    public final SvcWatcher owner;

    public final List events;

    public ServiceEventDispatch(SvcWatcher owner, List events) {
        this.owner = owner;
        this.events = events;
    }

    @Override
    public final void accept(Object obj) {
        SvcWatcher.forwardSvcEvents(this.owner, this.events, (ServiceListener)obj);
    }
}
