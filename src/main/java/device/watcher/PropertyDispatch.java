/*
 * Binds one Property to its SvcWatcher; for each PropertyReadListener handed in, accept forwards
 * that property through SvcWatcher.forwardDevProp, as queued by dispatchPropChangeForDevId.
 */
package device.watcher;

import devicemanager.callback.PropertyReadListener;

import com.hihonor.devicemanager.Property;

import java.util.function.Consumer;

public final class PropertyDispatch implements Consumer {
    public final SvcWatcher owner;

    public final Property property;

    public PropertyDispatch(SvcWatcher owner, Property property) {
        this.owner = owner;
        this.property = property;
    }

    @Override
    public final void accept(Object obj) {
        SvcWatcher.forwardDevProp(this.owner, this.property, (PropertyReadListener)obj);
    }
}
