/*
 * Holds a SvcWatcher and a property list; accept casts the object to ServiceListener and calls
 * SvcWatcher.forwardSvcProps, which dispatchPropChange runs on the caller's thread.
 */
package device.watcher;

import devicemanager.callback.ServiceListener;

import java.util.List;
import java.util.function.Consumer;

public final class ServicePropDispatch implements Consumer {
    public final SvcWatcher owner;

    public final List props;

    public ServicePropDispatch(SvcWatcher owner, List props) {
        this.owner = owner;
        this.props = props;
    }

    @Override
    public final void accept(Object obj) {
        SvcWatcher.forwardSvcProps(this.owner, this.props, (ServiceListener)obj);
    }
}
