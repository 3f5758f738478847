/*
 * Fans out notifications about one device, identified by nid, to registered listeners. Link-state,
 * earphone-config and online-status notices reach their listener sets through one executor task
 * per listener, while characteristic changes run on the caller's thread. Profile changes are split
 * per service into Property and Event lists, which go first to the profile listeners and then to
 * the SvcWatcher registered for each service. regDevPropObs creates SvcWatcher instances on first
 * use, sharing this object's executor and nid, and setNid rewrites nid on all of them. Callbacks
 * that report nid read the field when they run, not when they are queued.
 */
package device.watcher;

import android.os.Parcelable;
import android.text.TextUtils;

import app.log.LogUtils;
import app.log.StringMasker;

import com.hihonor.devicemanager.Characteristic;
import com.hihonor.devicemanager.LinkState;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.Event;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.notification.DeviceChangeNotification;
import com.hihonor.devicemanager.notification.DeviceChangedInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.NotificationMatchType;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.OnlineStatusChangeType;
import com.hihonor.devicemanager.notification.ProfileChangeInfo;

import devicemanager.callback.CharacteristicListener;
import devicemanager.callback.DeviceConnectionListener;
import devicemanager.callback.DevicePropertyListener;
import devicemanager.callback.DeviceStatusListener;
import devicemanager.callback.PropertyChangeListener;
import devicemanager.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * DetailWatcher watch the detail observer for specified nid
 */
class DetailWatcher {
    private static final String TAG = "DetailWatcher";

    /**
     * Keyed by service ID. Entries are created on first use in regDevPropObs and nothing in this
     * class removes them. The map itself is a synchronized HashMap.
     */
    private final Map svcWatchers = Collections.synchronizedMap(new HashMap<String, SvcWatcher>());

    /**
     * Looked up only by notifyDevicePropsById, using the service IDs of a profile change addressed
     * to a device ID.
     */
    private final Map devIdWatchers = new HashMap<String, SvcWatcher>();

    /**
     * Profile listeners: dispatchProfileChange gives them the property map synchronously through
     * onPropertiesRead, and the event map through executor tasks via onPropertiesChanged.
     */
    private final Set profileObservers =
            Collections.synchronizedSet(new HashSet<DevicePropertyListener>());

    /**
     * Each receives onDeviceStatus from dispatchLinkStateChange in its own executor task.
     */
    private final Set linkStateObservers =
            Collections.synchronizedSet(new HashSet<DeviceStatusListener>());

    /**
     * Each receives onStatus with the device address from dispatchEarphoneConfig, one executor
     * task per listener.
     */
    private final Set earphoneObservers =
            Collections.synchronizedSet(new HashSet<SimpleCallback>());

    /**
     * Listeners for MATCH_ALL online-status notices; onDeviceUnregistered also notifies this set.
     */
    private final Set matchAllObservers =
            Collections.synchronizedSet(new HashSet<DeviceConnectionListener>());

    /**
     * Listeners for MATCH_CLOUD online-status notices; onDeviceUnregistered also notifies this
     * set.
     */
    private final Set matchCloudObservers =
            Collections.synchronizedSet(new HashSet<DeviceConnectionListener>());

    /**
     * Listeners for MATCH_NEARBY online-status notices; onDeviceUnregistered does not notify this
     * set.
     */
    private final Set matchNearbyObservers =
            Collections.synchronizedSet(new HashSet<DeviceConnectionListener>());

    /**
     * Maps each NotificationMatchType to one of the three sets above by reference, so listeners
     * added to those sets are seen here; the constructor fills it once and later code only reads
     * it.
     */
    private final Map matchTypeObservers = new HashMap();

    /**
     * These listeners are called synchronously on the caller's thread, and only for notify or
     * indicate characteristics.
     */
    private final Set characteristicObservers =
            Collections.synchronizedSet(new HashSet<CharacteristicListener>());

    /**
     * Passed as the device identifier in most listener callbacks; only the constructor and setNid
     * assign it.
     */
    private String nid;

    /**
     * May be null or shut down, and then forEachOnThread logs and drops every executor-based
     * notification from this class.
     */
    private ExecutorService executor;

    DetailWatcher(String deviceNid, ExecutorService executorSvc) {
        LogUtils.info(TAG, "constructor:nid:" + StringMasker.maskIdentifier(deviceNid));
        nid = deviceNid;
        // Puts the three match-type sets into matchTypeObservers; this does not use the executor,
        // so it can run before the executor is assigned.
        registerMatchTypes();
        executor = executorSvc;
    }

    /**
     *Call the onDeviceStatus function of the listener object.
     *
     * @param devId The given device ID.
     * @param index Index of LinkState values object.
     * @param listener DeviceStatusListener object.
     */
    public static void forwardDeviceState(String devId, int index, DeviceStatusListener listener) {
        // Uses no instance state; dispatchLinkStateChange's tasks call it, and notifyDeviceState
        // turns the raw index into a LinkState.
        notifyDeviceState(devId, index, listener);
    }
    /**
     * index must lie within LinkState.values(), or the lookup throws
     * ArrayIndexOutOfBoundsException. When called from dispatchLinkStateChange, that happens on
     * the executor thread. Index 0 maps to the first declared constant.
     */
    private static void notifyDeviceState(String devId, int index, DeviceStatusListener listener) {
        listener.onDeviceStatus(devId, LinkState.values()[index]);
    }

    /**
     * Set svcWatcher nid.
     *
     * @param deviceId The given device ID.
     * @param serviceId The given service ID(feature ID).
     * @param watcher SvcWatcher object.
     */
    private static void forwardNid(String deviceId, String serviceId, SvcWatcher watcher) {
        // setNid calls this for every entry of svcWatchers, so each service watcher reports the
        // same nid as this object.
        watcher.setNid(deviceId);
    }

    /**
     * Call the onCharacteristicChanged function of the listener object.
     *
     * @param devId The given device ID.
     * @param characteristic Characteristic object.
     * @param input The content of the buffer stream.
     */
    public static void forwardCharacteristic(DetailWatcher watcher, String devId,
            Characteristic characteristic, byte[] input, CharacteristicListener listener) {
        watcher.notifyCharacteristicChange(devId, characteristic, input, listener);
    }
    /**
     * The listener receives this watcher's nid first and the devId passed in second.
     */
    private void notifyCharacteristicChange(String devId,
            Characteristic characteristic, byte[] input, CharacteristicListener listener) {
        listener.onCharacteristicChanged(nid, devId, characteristic, input);
    }

    /**
     * Call the onDeviceOffline function of the listener object.
     *
     * @param deviceConnectListener DeviceConnectionListener object.
     */
    public static void forwardDeviceOffline(DetailWatcher watcher,
            DeviceConnectionListener deviceConnectListener) {
        watcher.notifyDeviceOffline(deviceConnectListener);
    }
    private void notifyDeviceOffline(DeviceConnectionListener listener) {
        // dispatchOnlineStatus uses this path for OFFLINE notices.
        listener.onDeviceOffline(nid);
    }

    /**
     * Call the onServicesDiscovered function of the listener object.
     *
     * @param deviceProfileList The list passed to the listener.
     * @param deviceConnectListener DeviceConnectionListener object.
     */
    public static void forwardDevicesChanged(DetailWatcher watcher, List deviceProfileList,
            DeviceConnectionListener deviceConnectListener) {
        watcher.notifyDevicesChanged(deviceProfileList,deviceConnectListener);
    }
    private void notifyDevicesChanged(List deviceProfileList,
            DeviceConnectionListener deviceConnectListener) {
        // In the UPDATE case every listener receives the same list reference, taken from the
        // notice's online types.
        deviceConnectListener.onServicesDiscovered(nid, deviceProfileList);
    }

    /**
     * Call the onDeviceConnected function of the listener object.
     *
     * @param deviceConnectListener DeviceConnectionListener object.
     */
    public static void forwardDeviceGone(DetailWatcher watcher,
            DeviceConnectionListener deviceConnectListener) {
        watcher.notifyDeviceGone(deviceConnectListener);
    }
    private void notifyDeviceGone(DeviceConnectionListener listener) {
        // dispatchOnlineStatus uses this path for ONLINE notices; it passes only nid to
        // onDeviceConnected.
        listener.onDeviceConnected(nid);
    }

    /**
     * Appends in place and returns the same list, so computeIfPresent keeps the mapping; a null
     * return would delete the key instead.
     */
    private static List addPropertyItem(Property propInfo, String svcId, List value) {
        value.add(propInfo);
        return value;
    }

    /**
     * Same in-place append as addPropertyItem, used for Event entries.
     */
    private static List addEventItem(Event eventInfo, String svcId, List value) {
        value.add(eventInfo);
        return value;
    }
    /**
     * Call the onPropertiesRead function of the listener object.
     *
     * @param properties Map<String, List> object.
     * @param deviceProfObserver DevicePropertyListener object.
     */
    public static void forwardPropertyMap(DetailWatcher watcher, Map properties,
            DevicePropertyListener deviceProfObserver) {
        watcher.notifyPropertyMapChanged(properties, deviceProfObserver);
    }
    /**
     * The map holds every service's property list from one profile change and is shared by all
     * listeners, so any change a listener makes is seen by later listeners and by
     * notifyServiceProps.
     */
    private void notifyPropertyMapChanged(Map properties, DevicePropertyListener listener) {
        listener.onPropertiesRead(nid, properties);
    }

    /**
     * Call the onPropertiesChanged function of the listener object.
     *
     * @param properties Map<String, List> object.
     * @param deviceProfObserver DevicePropertyListener object.
     */
    public static void forwardPropertyMapUpdate(DetailWatcher watcher, Map properties,
            DevicePropertyListener deviceProfObserver) {
        watcher.notifyPropertyMapUpdated(properties, deviceProfObserver);
    }
    /**
     * dispatchProfileChange passes its event map here, so onPropertiesChanged receives lists of
     * Event objects keyed by service ID.
     */
    private void notifyPropertyMapUpdated(Map properties, DevicePropertyListener listener) {
        listener.onPropertiesChanged(nid, properties);
    }

    /**
     * Same in-place append, used by dispatchProfileChangeForDevId.
     */
    private static List addPropertyChangeItem(Property propertyInfo, String svcId,
            List value) {
        value.add(propertyInfo);
        return value;
    }

    /**
     *Call the onDeviceStateChanged function of the listener object.
     *
     * @param devId The given device ID.
     * @param deviceConnectListener DeviceConnectionListener object.
     */
    public static void forwardDeviceAdded(DetailWatcher watcher, String devId,
            DeviceConnectionListener deviceConnectListener) {
        watcher.notifyDeviceAdded(devId, deviceConnectListener);
    }

    /**
     *Call the onDeviceStateChanged function of the listener object.
     *
     * @param devId The given device ID.
     * @param deviceConnectListener DeviceConnectionListener object.
     */
    public static void forwardDeviceRemove(DetailWatcher watcher, String devId,
            DeviceConnectionListener deviceConnectListener) {
        watcher.notifyDeviceRemoved(devId, deviceConnectListener);
    }

    /**
     * Call the onStatus function of the listener object.
     *
     * @param status The device address.
     * @param simpleCallback SimpleCallback object.
     */
    public static void forwardSimpleStatus(String status, SimpleCallback simpleCallback) {
        notifySimpleStatus(status, simpleCallback);
    }
    /**
     * dispatchEarphoneConfig passes the device address as the status string.
     */
    private static void notifySimpleStatus(String status, SimpleCallback simpleCallback) {
        simpleCallback.onStatus(status);
    }

    /**
     * Runs the consumer on the current thread; forEachObserver uses it.
     */
    private static void runConsumer(Consumer consumer, Object obj) {
        consumer.accept(obj);
    }
    /**
     * Same call as runConsumer, but dispatchOnThread runs it inside an executor task.
     */
    private static void runConsumerTask(Consumer consumer, Object obj) {
        consumer.accept(obj);
    }
    private void dispatchOnThread(Consumer consumer, Object obj) {
        // One task per listener, so delivery order and concurrency depend on the executor, and a
        // listener that throws does not stop the other listeners' tasks.
        executor.execute(() -> runConsumerTask(consumer,obj));
    }
    /**
     * notifyDeviceAdded and notifyDeviceRemoved both call onDeviceStateChanged(nid, devId);
     * onDeviceUnregistered uses the first for MATCH_ALL listeners and the second for MATCH_CLOUD
     * listeners.
     */
    private void notifyDeviceAdded(String devId, DeviceConnectionListener listenable) {
        listenable.onDeviceStateChanged(nid,devId);
    }
    private void notifyDeviceRemoved(String devId, DeviceConnectionListener listenable) {
        listenable.onDeviceStateChanged(nid,devId);
    }
    /**
     * Delivers on the caller's thread. The synchronized set's forEach holds its lock until every
     * listener returns, and an exception from one listener stops the rest and reaches the caller.
     */
    private void forEachObserver(Set set, Consumer consumer) {
        // An empty set is treated like a bad argument and logged at error level, which happens
        // whenever a dispatch finds no listeners.
        if (set == null || set.isEmpty() || consumer == null) {
            LogUtils.error(TAG, "notifyObsOnThread: invalid arguments, " + "return.");
            return;
        }
        set.forEach((obj) -> runConsumer(consumer, obj));
    }
    private void forEachOnThread(Set set, Consumer consumer) {
        // The executor is checked first, so without a usable executor the notice is dropped even
        // when listeners are present.
        if (executor == null || executor.isShutdown()) {
            LogUtils.error(TAG, "notifyObsOnThread: executorSvc is null " +
                    "or shutdown, return.");
            return;
        }
        if (set == null || set.isEmpty() || consumer == null) {
            LogUtils.error(TAG, "notifyObsOnThread: invalid arguments, " + "return.");
            return;
        }
        // The set's lock is held only while the tasks are queued, not while the listeners run.
        set.forEach((obj) -> dispatchOnThread(consumer, obj));
    }
    /**
     * Sends each service's Event list to the SvcWatcher stored for that service ID; services with
     * no entry in svcWatchers are skipped without a log.
     */
    private void notifyServiceEvents(Map eventMap) {
        if ((null == eventMap) || eventMap.isEmpty()) {
            LogUtils.error(TAG, "notifySerWatcherEventChange: invalid argument");
            return;
        }
        Iterator Iter = eventMap.entrySet().iterator();
        while (Iter.hasNext()) {
            Map.Entry entry = (Map.Entry)Iter.next();
            String serviceID = (String)entry.getKey();
            List events = (List)entry.getValue();
            SvcWatcher svcWatcher = (SvcWatcher)svcWatchers.get(serviceID);
            if (svcWatcher != null) {
                svcWatcher.dispatchEvents(events);
            }
        }
    }
    /**
     * Same routing for Property lists; SvcWatcher.dispatchPropChange delivers synchronously, so
     * this returns only after those listeners have run.
     */
    private void notifyServiceProps(Map propMap) {
        if ((null == propMap) || propMap.isEmpty()) {
            LogUtils.error(TAG, "notifySvcWatcherPropChg: invalid argument");
            return;
        }
        Iterator Iter = propMap.entrySet().iterator();
        while (Iter.hasNext()) {
            Map.Entry entry = (Map.Entry)Iter.next();
            String serviceID = (String)entry.getKey();
            List props = (List)entry.getValue();
            SvcWatcher svcWatcher = (SvcWatcher)svcWatchers.get(serviceID);
            if (svcWatcher != null) {
                svcWatcher.dispatchPropChange(props);
            }
        }
    }
    /**
     * Same routing for device-ID profile changes, but looked up in devIdWatchers, and each matched
     * watcher queues its property-read notices on its executor.
     */
    private void notifyDevicePropsById(Map propMap) {
        if ((null == propMap) || propMap.isEmpty()) {
            LogUtils.error(TAG, "notifySerWatcherPropChangeForDevId: invalid argument");
            return;
        }
        Iterator Iter = propMap.entrySet().iterator();
        while (Iter.hasNext()) {
            Map.Entry entry = (Map.Entry)Iter.next();
            String serviceID = (String)entry.getKey();
            List props = (List)entry.getValue();
            SvcWatcher svcWatcher = (SvcWatcher)devIdWatchers.get(serviceID);
            if (svcWatcher != null) {
                svcWatcher.dispatchPropChangeForDevId(props);
            }
        }
    }

    /**
     * A match type with no entry here yields null in dispatchOnlineStatus, which then returns
     * without notifying anyone.
     */
    private void registerMatchTypes() {
        matchTypeObservers
                .put(NotificationMatchType.MATCH_ALL,
                        matchAllObservers);
        matchTypeObservers
                .put(NotificationMatchType.MATCH_CLOUD,
                        matchCloudObservers);
        matchTypeObservers
                .put(NotificationMatchType.MATCH_NEARBY,
                        matchNearbyObservers);
    }

    /**
     * Only notify and indicate characteristics are delivered; a null characteristic also fails.
     */
    private boolean isValidCharacteristic(Characteristic cteristic) {
        return cteristic != null && (cteristic.type == Characteristic.TYPE_NOTIFY
                || cteristic.type == Characteristic.TYPE_INDICATE);
    }

    /**
     * Make sure all observers to be notified on running thread.
     *
     * @param deviceId Device ID.
     */
    void onDeviceUnregistered(String deviceId) {
        // The log counts MATCH_NEARBY listeners, but only the MATCH_ALL and MATCH_CLOUD sets are
        // notified below.
        LogUtils.info(TAG, "onDevUnreg nid:" + StringMasker.maskIdentifier(nid)
                + ",[MATCH_ALL:" + matchAllObservers.size() + ",MATCH_CLOUD:"
                + matchCloudObservers.size() + ",MATCH_NEARBY: " +
                matchNearbyObservers.size() + "]");
        // Queued on the executor, so this method returns before any listener runs; the lambdas
        // capture deviceId.
        forEachOnThread(matchAllObservers,(obj)->forwardDeviceAdded(this, deviceId,
                (DeviceConnectionListener)obj));
        forEachOnThread(matchCloudObservers,(obj)->forwardDeviceRemove(this, deviceId,
                (DeviceConnectionListener)obj));
    }
    /**
     * Register listener.
     *
     * @param serviceId The given service id.
     * @param property The given property name.
     * @param propertyChgListener PropertyChangeListener object.
     */
    void regDevPropObs(String serviceId, String property, PropertyChangeListener propertyChgListener)
            throws DeviceException {
        // Both strings must be non-empty and the listener non-null, otherwise DeviceException with
        // INVALID_ARGUMENT is thrown before any watcher is created.
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(property)
                || propertyChgListener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // The synchronized map's computeIfAbsent runs under its lock, so two threads registering
        // the same new service ID get one SvcWatcher, which starts with this object's current nid
        // and executor.
        svcWatchers.computeIfAbsent(serviceId, key -> new SvcWatcher(nid, serviceId, executor));
        SvcWatcher watcher = (SvcWatcher)svcWatchers.get(serviceId);
        if (watcher == null) {
            LogUtils.error(TAG, "regDevPropObs: can not find the target service watcher, "
                    + "svcId:" + serviceId);
            return;
        }
        // Adds the listener to the watcher's per-property set; an equal listener registered twice
        // keeps one entry, because the set is a HashSet.
        watcher.registerDevPropObs(property, propertyChgListener);
    }
    /**
     * Unregister listener.
     *
     * @param serviceId The given service id.
     * @param property The given property name.
     * @param propertyChgListener PropertyChangeListener object.
     */
    void unregDevPropObs(String serviceId, String property, PropertyChangeListener propertyChgListener)
            throws DeviceException {
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(property)
                || propertyChgListener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        // Unlike registration, an unknown service ID is only logged: no exception is thrown and no
        // watcher is created.
        SvcWatcher watcher = (SvcWatcher)svcWatchers.get(serviceId);
        if (watcher == null) {
            LogUtils.error(TAG, "unregDevPropObs: can not find the target service watcher, "
                    + "svcId:" + serviceId);
            return;
        }
        // The SvcWatcher stays in svcWatchers even after its last listener is removed.
        watcher.unregisterDevPropObs(property, propertyChgListener);
    }
    /**
     * Dispatch link state change notification.
     *
     * @param addr The address of the device that generated the notification.
     * @param typeIdx Index of the LinkState value.
     */
    void dispatchLinkStateChange(String addr, int typeIdx) {
        // addr becomes the device ID argument of onDeviceStatus.
        LogUtils.info(TAG, "LinkStateChgNotif");
        // typeIdx is passed through unchecked and converted to a LinkState value on the
        // executor thread.
        forEachOnThread(linkStateObservers, (obj)->forwardDeviceState(addr,
                typeIdx, (DeviceStatusListener)obj));
    }

    /**
     * Set nid.
     *
     * @param deviceId The given device ID.
     */
    void setNid(String deviceId) {
        // The field is set before the service watchers are updated; tasks already queued read nid
        // when they run, so they may report the new value.
        nid = deviceId;
        // forEach on the synchronized map holds its lock for the whole walk, so no watcher is
        // added while the nids are rewritten.
        svcWatchers.forEach(
                (BiConsumer<String, SvcWatcher>)(K, V) ->
                        forwardNid(deviceId, K, V));
    }


    /**
     * Dispatch characteristic change notification.
     * @param deviceId The address of the device that generated the notification.
     * @param characteristic Characteristic object.
     * @param input The content of the buffer stream.
     */
    void dispatchCharacteristicChange(String deviceId, Characteristic characteristic, byte[] input) {
        // A null input is rejected, but an empty array passes and is delivered.
        if (!isValidCharacteristic(characteristic) || input == null) {
            LogUtils.error(TAG, "dispChrctChangeNotif: invalid argument");
            return;
        }
        LogUtils.info(TAG, "dispChrctChgNotif: begin notify characteristic obs, count:"
                + characteristicObservers.size());
        // Runs on the caller's thread, not the executor. Every listener gets the same byte array
        // reference, and the set's lock is held until all listeners return.
        characteristicObservers.forEach(
                (obj) -> forwardCharacteristic(DetailWatcher.this, deviceId,
                        characteristic, input, (CharacteristicListener)obj));
    }

    /**
     * Dispatch OnlineStatusChange notification.
     *
     * @param info OnlineStatusChangeInfo object.
     */
    void dispatchOnlineStatus(OnlineStatusChangeInfo info) {
        if (info == null) {
            LogUtils.error(TAG, "dispOnlineStatusChageNotif: info is null, return");
            return;
        }
        // The match type selects which of the three listener sets hears this notice.
        NotificationMatchType matchType = info.getMatchType();
        Set observers = (Set)matchTypeObservers.get(matchType);
        // A missing or empty set ends the dispatch with a debug log rather than an error log.
        if (observers == null || observers.isEmpty()) {
            LogUtils.debug(TAG, "dispOnlineStatusChageNotif: " + "matchType:" +
                    matchType.toString() + ",is null or empty");
            return;
        }
        OnlineStatusChangeType changeType = info.getStatusChangeType();
        LogUtils.info(TAG, "dispOnlineStatusChageNotif: matchType:" + matchType.toString()
                + ",count:" + observers.size() + ",device:" + changeType.toString());
        // ONLINE maps to onDeviceConnected, OFFLINE to onDeviceOffline, and UPDATE to
        // onServicesDiscovered with the online types; any other change type is ignored. Each
        // listener gets its own executor task.
        switch (changeType) {
            case ONLINE:
                forEachOnThread(observers, (obj)->forwardDeviceGone(this,
                        (DeviceConnectionListener) obj));
                break;
            case OFFLINE:
                forEachOnThread(observers, (obj)->forwardDeviceOffline(this,
                        (DeviceConnectionListener) obj));
                break;
            case UPDATE:
                // The list is read once here and shared by every listener's task.
                List onlineTypes = info.getOnlineTypes();
                forEachOnThread(observers,  (obj)->forwardDevicesChanged(this, onlineTypes,
                        (DeviceConnectionListener) obj));
                break;
            default:
                break;
        }
    }

    /**
     * Dispatch profile change notification.
     *
     * @param info DeviceChangeNotification object.
     */
    void dispatchProfileChange(DeviceChangeNotification info) {
        // A ClassCastException anywhere below, including one thrown inside synchronously called
        // listeners or service watchers, is caught and only logged; a notice whose original info
        // is another type ends here.
        try {
            // Used only in masked log messages.
            String nId = info.getServiceId();
            Map<String, List<Property>> propertyMap = new HashMap<>();
            Map<String, List<Event>> eventMap = new HashMap<>();
            ProfileChangeInfo origdata = (ProfileChangeInfo)info.getOriginalInfo();
            if (origdata == null) {
                LogUtils.error(TAG, "dispProfChgNotif: ProfileChgInfo is null." + " nid:" +
                        StringMasker.maskIdentifier(nId));
                return;
            }
            List changedInfoList = origdata.getProfiles();
            if (changedInfoList == null || changedInfoList.isEmpty()) {
                LogUtils.error(TAG, "changedInfoList is null or empty, return."+
                        " nid:" + StringMasker.maskIdentifier(nId));
                return;
            }
            // Groups changes by service ID. Example: profiles [(A, Property p1), (A, Event e1),
            // (B, Property p2)] give propertyMap {A: [p1], B: [p2]} and eventMap {A: [e1]},
            // keeping list order within each service.
            Iterator Iter = changedInfoList.iterator();
            while (Iter.hasNext()) {
                Object chgInfo = Iter.next();
                // An entry of another type is logged and skipped, and the rest of the list is
                // still processed.
                if (!(chgInfo instanceof DeviceChangedInfo)) {
                    LogUtils.error(TAG, "chgInfo class error, continue");
                    continue;
                }
                DeviceChangedInfo deviceChgInfo = (DeviceChangedInfo)chgInfo;
                String svcId = deviceChgInfo.getServiceId();
                Parcelable parcelInFo = deviceChgInfo.getCurrentInfo();
                // A current info that is neither Property nor Event is dropped without a log.
                if (parcelInFo instanceof Property) {
                    Property propInfo = (Property)parcelInFo;
                    // putIfAbsent guarantees the list exists, so computeIfPresent always finds it
                    // and appends.
                    propertyMap.putIfAbsent(svcId, new ArrayList());
                    propertyMap.computeIfPresent(svcId,
                            (K, V) -> addPropertyItem(propInfo, K, V));
                } else if (parcelInFo instanceof Event) {
                    Event eventInfo = (Event)parcelInFo;
                    eventMap.putIfAbsent(svcId, new ArrayList());
                    eventMap.computeIfPresent(svcId, (K,V) -> addEventItem(eventInfo, K, V));
                }
            }
            // Both maps are complete before any listener sees them, and this method never changes
            // them afterwards, which matters because executor threads read the event map later.
            if (!propertyMap.isEmpty()) {
                LogUtils.info(TAG, "devPropChg, DevProfObs:" + profileObservers.size()
                        + ", begin to ntfyObs,nid:" + StringMasker.maskIdentifier(nId));
                // Profile listeners receive the whole property map synchronously, then each
                // service's watcher receives its own list, so all property delivery finishes
                // before this method returns.
                forEachObserver(profileObservers,
                        (obj) -> forwardPropertyMap(this, propertyMap,
                                (DevicePropertyListener)obj));
                notifyServiceProps(propertyMap);
            }
            if (!eventMap.isEmpty()) {
                LogUtils.info(TAG, "device EVENT change, DevProfObs:" + profileObservers.size()
                        + ",begin to ntfyObs. nid:" + StringMasker.maskIdentifier(nId));
                // Events instead reach profile listeners through executor tasks, and
                // SvcWatcher.dispatchEvents queues its own deliveries as well.
                forEachOnThread(profileObservers,
                        (obj) -> forwardPropertyMapUpdate(this, eventMap,
                                (DevicePropertyListener)obj));
                notifyServiceEvents(eventMap);
            }
        } catch (ClassCastException ex) {
            LogUtils.error(TAG, "dispProfChgNotif:" + ex.getLocalizedMessage());
        }
    }

    /**
     * Dispatch profile change notification for the deviceId field.
     *
     * @param info DeviceChangeNotification object.
     */
    void dispatchProfileChangeForDevId(DeviceChangeNotification info) {
        try {
            // nId and devId appear only in the logs.
            String nId = info.getServiceId();
            String devId = info.getObjectId();
            Map<String, List<Property>> propertyChgMap = new HashMap<>();
            ProfileChangeInfo chgInfo = (ProfileChangeInfo)info.getOriginalInfo();
            if (chgInfo == null) {
                LogUtils.error(TAG, "ProfChgInfo is null. nid:" + StringMasker.maskIdentifier(nId));
                return;
            }
            List chgInfoList = chgInfo.getProfiles();
            if (chgInfoList == null || chgInfoList.isEmpty()) {
                LogUtils.error(TAG,
                        "chgInfoList is null or empty, return. nid:" + StringMasker.maskIdentifier(nId));
                return;
            }
            Iterator Iter = chgInfoList.iterator();
            while (Iter.hasNext()) {
                Object deviceChgInfo = Iter.next();
                if (!(deviceChgInfo instanceof DeviceChangedInfo)) {
                    LogUtils.error(TAG, "chgInfo class error,continue");
                    continue;
                }
                DeviceChangedInfo deviceChangedInfo = (DeviceChangedInfo)deviceChgInfo;
                String serviceId = deviceChangedInfo.getServiceId();
                Parcelable parcelInFo = deviceChangedInfo.getCurrentInfo();
                // Only Property changes are collected here; Event entries are ignored.
                if (parcelInFo instanceof Property) {
                    Property pInFo = (Property)parcelInFo;
                    propertyChgMap.putIfAbsent(serviceId, new ArrayList());
                    propertyChgMap.computeIfPresent(serviceId, (K, V) -> addPropertyChangeItem(pInFo, K, V));
                }
            }
            if (!propertyChgMap.isEmpty()) {
                LogUtils.info(TAG, "devProp change, nid:" + StringMasker.maskIdentifier(nId) + ",devId:"
                        + StringMasker.maskIdentifier(devId));
                // Delivery goes through devIdWatchers rather than svcWatchers, so watchers created
                // by regDevPropObs are not reached here.
                notifyDevicePropsById(propertyChgMap);
            }
        } catch (ClassCastException ex) {
            LogUtils.error(TAG, "dispProfChgNotifForDevId:" + ex.getLocalizedMessage());
        }
    }

    /**
     * Dispatch earphone config change notification.
     *
     * @param addr The address of the device that generated the notification.
     */
    void dispatchEarphoneConfig(String addr) {
        LogUtils.info(TAG, "earPhoneCfgChangedNotification");
        // Each earphone listener gets onStatus(addr) in its own executor task.
        forEachOnThread(earphoneObservers, (obj)->forwardSimpleStatus(addr, (SimpleCallback)obj));
    }
}
