/*
 * Delivers one service's changes for a device to service-wide listeners and to per-property
 * listeners kept in maps keyed by property ID. DetailWatcher passes in lists already grouped by
 * service. dispatchPropChange gives the whole list to service listeners and then each Property to
 * the change listeners of its ID, both on the calling thread. dispatchEvents and
 * dispatchPropChangeForDevId instead queue one executor task per listener, using
 * ServiceEventDispatch and PropertyDispatch. The service ID is fixed at construction, while setNid
 * can replace nid, which each callback reads when it runs.
 */
package device.watcher;

import android.text.TextUtils;

import app.log.LogUtils;
import app.log.StringMasker;

import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.Property;

import devicemanager.callback.PropertyChangeListener;
import devicemanager.callback.PropertyReadListener;
import devicemanager.callback.ServiceListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * SvcWatcher watch the observer for specified service
 */
class SvcWatcher {
    private static final String TAG = "SvcWatcher";

    /**
     * Service-wide listeners: they get onServiceRead synchronously from dispatchPropChange and
     * onServiceChanged through executor tasks from dispatchEvents.
     */
    private final Set devSerObservers =
            Collections.synchronizedSet(new HashSet<ServiceListener>());

    /**
     * Maps a property ID to a synchronized set of change listeners; registerDevPropObs fills it,
     * and a set stays in the map even once emptied.
     */
    private final Map propObservers = new HashMap<String, Set<PropertyChangeListener>>();

    /**
     * Maps a property ID to read listeners; dispatchPropChangeForDevId consults it.
     */
    private final Map devPropObservers = new HashMap<String, Set<PropertyReadListener>>();

    /**
     * Reported in every callback except onPropertyRead; setNid updates it.
     */
    private String nid;

    private final String svcId;

    /**
     * Used in place of nid as the first argument of onPropertyRead.
     */
    private String devId;

    /**
     * May be null or shut down, in which case queued deliveries are logged and dropped.
     */
    private final ExecutorService executor;

    SvcWatcher(String deviceNid, String serviceId, ExecutorService executorService) {
        LogUtils.info(TAG, "constructor: nid: " + StringMasker.maskIdentifier(deviceNid)
                + ", svcId: " + serviceId);
        nid = deviceNid;
        svcId = serviceId;
        executor = executorService;
    }

    /**
     *Call the onServiceChanged function of the listener object.
     *
     * @param eventListItem List<Event> object.
     * @param listener ServiceListener object.
     */
    public static void forwardSvcEvents(SvcWatcher svcWatcher, List eventListItem,
            ServiceListener listener) {
        // Static entry point for ServiceEventDispatch; nid and svcId are read when the task runs.
        svcWatcher.notifyEvents(eventListItem, listener);
    }
    private void notifyEvents(List eventListItem, ServiceListener listener) {
        listener.onServiceChanged(nid, svcId, eventListItem);
    }

    /**
     *Call the onServiceRead function of the listener object.
     *
     * @param serviceProp List<Property> object.
     * @param listener ServiceListener object.
     */
    public static void forwardSvcProps(SvcWatcher svcWatcher, List serviceProp,
            ServiceListener listener) {
        // Static entry point for ServicePropDispatch, which dispatchPropChange runs synchronously.
        svcWatcher.notifyProps(serviceProp, listener);
    }
    private void notifyProps(List serviceProp, ServiceListener listener) {
        listener.onServiceRead(nid, svcId, serviceProp);
    }

    /**
     * Called for each Property whose ID has change listeners in propObservers.
     */
    private void notifyPropObserver(Property prop, PropertyChangeListener devProfObserver) {
        devProfObserver.onPropertyChanged(nid, svcId, prop);
    }

    /**
     * Call the onPropertyRead function of the listener object.
     *
     * @param prop Property object.
     * @param devProfObserver PropertyReadListener object.
     */
    public static void forwardDevProp(SvcWatcher svcWatcher, Property prop,
            PropertyReadListener devProfObserver) {
        // Static entry point for the PropertyDispatch tasks queued by dispatchPropChangeForDevId.
        svcWatcher.notifyDevPropObserver(prop, devProfObserver);
    }
    private void notifyDevPropObserver(Property prop, PropertyReadListener devProfObserver) {
        devProfObserver.onPropertyRead(devId, svcId, prop);
    }

    private static void runConsumer(Consumer consumer, Object obj) {
        consumer.accept(obj);
    }
    private static void runConsumerTask(Consumer consumer, Object obj) {
        consumer.accept(obj);
    }
    /**
     * One executor task per listener, so delivery order and concurrency depend on the executor.
     */
    private void runOnThread(Consumer consumer, Object obj) {
        executor.execute(() -> runConsumerTask(consumer, obj));
    }
    /**
     * Delivers on the caller's thread. A synchronized set's forEach holds its lock while every
     * listener runs, and a listener's exception stops the loop and reaches the caller.
     */
    private void forEachObserver(Set set, Consumer consumer) {
        if (set == null || set.isEmpty() || consumer == null) {
            LogUtils.error(TAG, "notifyServicePropObs: invalid arguments, " + "return.");
            return;
        }
        set.forEach((obj) -> runConsumer(consumer, obj));
    }
    private void forEachObserverOnThread(Set set, Consumer consumer) {
        // The executor is checked first, so nothing is queued without a usable executor even when
        // listeners exist.
        if (executor == null || executor.isShutdown()) {
            LogUtils.error(TAG, "notifyObsOnThread: executorSer is null or shutdown, return.");
            return;
        }
        if (set == null || set.isEmpty() || consumer == null) {
            LogUtils.error(TAG, "notifyObsOnThread: invalid arguments, " + "return.");
            return;
        }
        set.forEach((obj) -> runOnThread(consumer, obj));
    }

    /**
     * Set nid.
     *
     * @param deviceId The given device ID.
     */
    void setNid(String deviceId) {
        // Only nid changes, while svcId and devId keep their values; DetailWatcher.setNid calls
        // this for every watcher.
        nid = deviceId;
    }
    /**
     * Dispatch events.
     *
     * @param eventChgList List<Event> object.
     */
    void dispatchEvents(List eventChgList) {
        LogUtils.info(TAG, "dispEventChgNotifi");
        if (null == eventChgList || eventChgList.isEmpty()) {
            LogUtils.error(TAG, "dispEventChangeNotifi: invalid argument");
            return;
        }
        LogUtils.info(TAG, "dispEventChgNotifi: svcId:" + svcId + ",DevSerObs count:"
                + devSerObservers.size() + ",dev EVENT changed count:" + eventChgList.size()
                + ",begin to notify svcObs");
        // One ServiceEventDispatch, and with it the same list reference, is shared by every
        // listener's task.
        forEachObserverOnThread(devSerObservers,
                new ServiceEventDispatch(this, eventChgList));
    }

    /**
     * Dispatch prop change.
     *
     * @param propChgList List<Property>  object.
     */
    void dispatchPropChange(List propChgList) {
        if (null == propChgList || propChgList.isEmpty()) {
            LogUtils.error(TAG, "dispPropChgNotif: invalid argument");
            return;
        }
        // Service listeners get the whole list first; if none exist this only logs, and the
        // per-property loop below still runs.
        forEachObserver(devSerObservers, new ServicePropDispatch(this, propChgList));
        // Example: list [x, y] with propObservers {x: {L1}} gives L1 one onPropertyChanged for x,
        // while y has no listeners and is skipped. A property ID that appears twice notifies its
        // listeners twice.
        Iterator Iter = propChgList.iterator();
        while (Iter.hasNext()) {
            // A non-Property element throws ClassCastException to the caller after earlier
            // elements were delivered; dispatchProfileChange catches and logs it.
            Property prop = (Property) Iter.next();
            String propId = prop.getPropId();
            Set set = (Set) propObservers.get(propId);
            if (set != null && !set.isEmpty()) {
                LogUtils.info(TAG, "svcId:" + svcId + ", DevSerObs count:" +
                        devSerObservers.size() + "changed propId:" + propId + ", DevPropObs count:"
                        + set.size() + ",begin to notify propObs");
                forEachObserver(set, (obj) -> notifyPropObserver(prop, (PropertyChangeListener)obj));
            }
        }
    }
    /**
     * Dispatch property change for the deviceId.
     *
     * @param devPropChgList List<Property>  object.
     */
    void dispatchPropChangeForDevId(List devPropChgList) {
        if (null == devPropChgList || devPropChgList.isEmpty()) {
            LogUtils.error(TAG, "dispPropChgNotiForDevId: invalid argument");
            return;
        }
        LogUtils.info(TAG, "dispPropChgNotifForDevId: serviceId:" + svcId +
                ",device PROPERTY changed count:" + devPropChgList.size()
                + ", begin to notify serObser");
        Iterator Iter = devPropChgList.iterator();
        while (Iter.hasNext()) {
            Property prop = (Property) Iter.next();
            String propId = prop.getPropId();
            Set set = (Set) devPropObservers.get(propId);
            if (set != null && !set.isEmpty()) {
                LogUtils.info(TAG, "dispPropChgNotifForDevId: changed propId:" + propId +
                        ", DevPropObs count:" + set.size() + ", begin to notify changed propObs");
                // Queues one task per read listener, each through a PropertyDispatch bound to this
                // Property.
                forEachObserverOnThread(set, new PropertyDispatch(this, prop));
            }
        }
    }
    /**
     * Register the observerto the given property.
     *
     * @param property The given property id.
     * @param propertyChgListener PropertyChangeListener object.
     */
    void registerDevPropObs(String property, PropertyChangeListener propertyChgListener)
            throws DeviceException {
        if (TextUtils.isEmpty(property) || propertyChgListener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // The first registration for a property creates its synchronized set, and later
        // registrations reuse it.
        if (!propObservers.containsKey(property)) {
            propObservers.put(property, Collections.synchronizedSet(new HashSet<>()));
        }
        Set set = (Set) propObservers.get(property);
        if (set == null) {
            LogUtils.error(TAG, "regDevPropObs: can not find target registerDevPropObs set, "
                            + "propId: "
                            + property);
            return;
        }
        // A HashSet ignores a listener equal to one already present, so registering twice still
        // yields one callback per change.
        set.add(propertyChgListener);
        LogUtils.info(TAG, "regDevPropObs: register an registerDevPropObs, nid: "
                        + StringMasker.maskIdentifier(nid)
                        + ", svcId: " + svcId + ", propId:" + property
                        + ", total count: " + set.size()
                        + ", observer:" + System.identityHashCode(propertyChgListener));
    }
    /**
     * UnregisterDevPropObs
     *
     * @param property The given property id.
     * @param propertyChgListener PropertyChangeListener object.
     */
    void unregisterDevPropObs(String property, PropertyChangeListener propertyChgListener)
            throws DeviceException {
        if (TextUtils.isEmpty(property) || propertyChgListener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // An absent or empty set only logs a warning; no exception is thrown.
        Set<PropertyChangeListener> set =  (Set) propObservers.get(property);
        if (set == null || set.isEmpty()) {
            LogUtils.warn(TAG, "unregisterDevPropObs: propObs is null, propId: " + property);
            return;
        }
        // Removing a listener that is not in the set changes nothing, and the set stays in
        // propObservers even when it becomes empty.
        set.remove(propertyChgListener);
        LogUtils.info(TAG, "unregDevPropObs nid: " + StringMasker.maskIdentifier(nid)
                        + ", svcId:" + svcId + ",propId: " + property
                        + ",total count:" + set.size()
                        + ",observer:" + System.identityHashCode(propertyChgListener));
    }
}
