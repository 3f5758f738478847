/*
 * Receives device change notifications from a remote device manager through a Binder stub and fans
 * them out to registered listeners. start2 opens a handler thread, reports readiness if the
 * service is already up, fills the match-type map and registers the stub with watchDevices. The
 * stub then runs profile changes on the handler thread and every other change on a fresh thread,
 * and all of them end in dispatchProfileChange. That method routes each change type to the
 * observer sets, to per-node or per-cid DetailWatcher objects, or to per-node OTA listeners.
 * Observer callbacks run as executor tasks and OTA callbacks each run on a new thread, so
 * setExecutorService must come before start2; while no live executor is set, every notification is
 * logged and dropped.
 */
package device.watcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import devicemanager.callback.DeviceEventSink;
import devicemanager.callback.DragEventListener;
import devicemanager.callback.PropertyChangeListener;
import com.hihonor.devicemanager.Characteristic;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager.ServiceStateCallback;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.device.DeviceWatchRequest;
import com.hihonor.devicemanager.notification.DeviceChangeNotification;
import com.hihonor.devicemanager.notification.DeviceChangeNotification.DeviceChangeType;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.NotificationMatchType;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.OnlineStatusChangeType;
import com.hihonor.devicemanager.notification.ProfileChangeInfo;
import com.hihonor.devicemanager.notification.RegisterInfo;
import com.hihonor.devicemanager.ota.DeviceVersion;
import com.hihonor.devicemanager.parcelabledata.ParcelableInteger;
import app.ota.DeviceVersionListener;
import app.log.LogUtils;
import app.log.PackageNames;
import app.log.StringMasker;
import app.log.ValueChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

public class DeviceWatcher2 {
    /**
     * Sent as the key of the DeviceWatchRequest built in start2; fixed after construction.
     */
    private final String watchKey;

    /**
     * Sent as the flags value of the DeviceWatchRequest built in start2.
     */
    private final int watchFlags;

    /**
     * Guards readyListener both when it is replaced and while it is invoked, so setReadyListener
     * waits for a running onStateChanged to return.
     */
    private final Object readyLock = new Object();

    /**
     * Guards executorService; each submit path checks for null or shutdown and submits while
     * holding this lock, so the service can't be swapped between the check and execute.
     */
    private final Object executorLock = new Object();

    /**
     * Filled by addObserver; gets register, unregister, name, status, profile and node-id events,
     * plus online changes whose match type is MATCH_ALL.
     */
    private final Set<DragEventListener> allObservers = Collections.synchronizedSet(
        new HashSet<>());

    /**
     * Gets the cloud variants of register, unregister, name, status and profile events, plus
     * online changes whose match type is MATCH_CLOUD.
     */
    private final Set<DragEventListener> cloudObservers = Collections.synchronizedSet(
        new HashSet<>());

    /**
     * Reached only through matchTypeObservers for online changes with MATCH_NEARBY; the other
     * handlers only log its size.
     */
    private final Set<DragEventListener> nearbyObservers = Collections.synchronizedSet(
        new HashSet<>());

    /**
     * Sinks told through onDeviceListChanged when a DeviceListChanged notification arrives.
     */
    private final Set<DeviceEventSink> deviceListObservers = Collections.synchronizedSet(
        new HashSet<>());

    /**
     * Maps each NotificationMatchType to one of the three observer sets. It is a plain HashMap
     * filled by initMatchTypeObservers in start2, so before start2 every online-status lookup
     * finds nothing and is dropped.
     */
    private final Map<NotificationMatchType, Set<DragEventListener>> matchTypeObservers =
        new HashMap<>();

    /**
     * Per-node DetailWatcher keyed by node id: created on first property registration, rekeyed on
     * a local node-id change, and removed on unregister.
     */
    private final Map<String, DetailWatcher> detailWatchers = Collections.synchronizedMap(
        new HashMap<>());

    /**
     * Per-cid DetailWatcher used for profile and earphone-config events; a plain map read without
     * locking.
     */
    private final Map<String, DetailWatcher> cidWatchers = new HashMap<>();

    /**
     * The single Binder stub handed to watchDevices; every remote notification enters through its
     * onDeviceChanged.
     */
    private final NotificationHandler callback = new NotificationHandler();

    /**
     * OTA listeners per node id. The map is guarded by its own monitor, and each value set is
     * synchronized so it can be iterated outside that monitor.
     */
    private final Map<String, Set<DeviceVersionListener>> otaListeners = new HashMap<>();

    private DeviceManager remoteService;

    /**
     * Runs observer callbacks; guarded by executorLock. It may be null or shut down, in which case
     * events are logged and dropped.
     */
    private ExecutorService executorService;

    private ServiceStateCallback readyListener;

    private Context context;

    /**
     * Handler on handlerThread's looper. It is non-null after start2; while it is null, profile
     * changes fall back to a new thread.
     */
    private Handler handler;

    /**
     * Replaced on each start2 call; the old thread is quit safely first, so messages already due
     * are still handled.
     */
    private HandlerThread handlerThread;

    /**
     * Constructor of DeviceWatcher.
     *
     * @param key key passed to the watch request
     * @param f   value passed to the watch request
     */
    public DeviceWatcher2(String key, int f) {
        this.watchKey = key;
        this.watchFlags = f;
    }

    /**
     * Probes readiness by sending a bundle whose flag starts false and reading the flag back after
     * setConfig. The result is true only if the call leaves true in that bundle; a RemoteException
     * counts as not ready.
     */
    private boolean checkServiceUsable(DeviceManager dmService) {
        try {
            Bundle bundle = new Bundle();
            // Preset to false so an untouched bundle reads as not ready.
            bundle.putBoolean("checkServiceUsableKey", false);
            dmService.setConfig(bundle);
            return bundle.getBoolean("checkServiceUsableKey");
        } catch (RemoteException e) {
            LogUtils.warn("Watcher", "checkSerUsable catch a remote exception");
            return false;
        }
    }

    /**
     * Central router, run on the handler thread or on a worker thread for each notification.
     * ServiceReady is handed to the executor; every other type goes to a matching handler, and OTA
     * types unwrap the parcel and build a per-listener callback. Notifications are dropped when
     * the change type is null or no live executor is set, even for types whose handlers never use
     * the executor.
     */
    private void dispatchProfileChange(DeviceChangeNotification ntfy) {
        // The context is used here only to log the package name.
        if (context != null) {
            LogUtils.info(
                "Watcher",
                "handleProfChgNtfy package:" + PackageNames.resolvePackage(context, false)
            );
        }
        DeviceChangeType changType = ntfy.getChangeType();
        if (changType == null) {
            LogUtils.error("Watcher", "changType is null");
            return;
        }
        LogUtils.info(
            "Watcher",
            "recv devChgNtfy, nid:" + StringMasker.maskIdentifier(ntfy.getServiceId()) + ","
                + "changeType:" + changType);
        // The check and the ServiceReady submit happen under one lock, so the task goes to the
        // same executor the check saw.
        synchronized (executorLock) {
            if (executorService == null || executorService.isShutdown()) {
                LogUtils.error("Watcher", "executorSvc is null or shutdown, return.");
                return;
            }
            if (changType == DeviceChangeType.ServiceReady) {
                executorService.execute(callback::notifyServiceReady);
                return;
            }
        }

        // Reached only for non-null types other than ServiceReady; any type not listed falls to
        // default and is ignored.
        switch (ntfy.getChangeType()) {
            case DeviceListChanged:
                handleDeviceListChanged();
                break;
            case DeviceRegisterChange:
                handleRegisterNotification(ntfy);
                break;
            case DeviceUnregisterChange:
                handleUnregisterNotification(ntfy);
                break;
            case DeviceOnlineStatusChange:
                handleOnlineStatusChanged(ntfy);
                break;
            case DeviceStatusChanged:
                handleStatusChanged(ntfy);
                break;
            case DeviceNameChanged:
                handleDeviceNameChanged(ntfy);
                break;
            case DeviceProfileChange:
                handleProfileChanged(ntfy);
                break;
            case LocalDeviceNodeIdChange:
                handleLocalNodeIdChanged(ntfy);
                break;
            case DeviceOtaStatusChanged: {
                // OTA payloads are checked with instanceof, so a payload of another type is
                // skipped without an error.
                Parcelable val = ntfy.getOriginalInfo();
                if (val instanceof ParcelableInteger) {
                    // The int is captured in the lambda, so every listener gets the same value: a
                    // ParcelableInteger holding 3 reaches each listener's onStatusChanged as 3.
                    int status = ((ParcelableInteger) val).getValue();
                    dispatchOtaEvent(ntfy.getServiceId(), status,
                        listener -> NotificationHandler.notifyStatus(status, listener));
                }
                break;
            }

            case DeviceOtaNewVersionChanged: {
                Parcelable val = ntfy.getOriginalInfo();
                // The DeviceVersion travels as an Object; the cast back in invokeNewVersion relies
                // on this instanceof check.
                if (val instanceof DeviceVersion) {
                    dispatchOtaEvent(ntfy.getServiceId(), val,
                        listener -> NotificationHandler.notifyNewVersion(val, listener)
                    );
                }
                break;
            }
            // Handled the same way as a new version, but delivered to onMcuNewVersion.
            case DeviceOtaMCUNewVersionChanged: {
                Parcelable val = ntfy.getOriginalInfo();
                if (val instanceof DeviceVersion) {
                    dispatchOtaEvent(ntfy.getServiceId(), val,
                        listener -> NotificationHandler.notifyMcuNewVersion(val, listener)
                    );
                }
                break;
            }
            // Download-timeout, progress and auto-switch each unwrap an int the same way and call
            // onDownloadTimeout, onProgressChanged or onAutoSwitchChanged.
            case DeviceOtaDownloadTimeoutChanged: {
                Parcelable val = ntfy.getOriginalInfo();
                if (val instanceof ParcelableInteger) {
                    int timeout = ((ParcelableInteger) val).getValue();
                    dispatchOtaEvent(ntfy.getServiceId(), timeout,
                        listener -> NotificationHandler.notifyDownloadTimeout(timeout, listener)
                    );
                }
                break;
            }
            case DeviceOtaProgressChanged: {
                Parcelable val = ntfy.getOriginalInfo();
                if (val instanceof ParcelableInteger) {
                    int progress = ((ParcelableInteger) val).getValue();
                    dispatchOtaEvent(ntfy.getServiceId(), progress,
                        listener -> NotificationHandler.notifyProgress(progress, listener)
                    );
                }
                break;
            }
            case DeviceOtaAutoSwitchChanged: {
                Parcelable val = ntfy.getOriginalInfo();
                if (val instanceof ParcelableInteger) {
                    int autoSwitch = ((ParcelableInteger) val).getValue();
                    dispatchOtaEvent(ntfy.getServiceId(), autoSwitch,
                        listener -> NotificationHandler.notifyAutoSwitch(autoSwitch, listener)
                    );
                }
                break;
            }
            case DeviceCharacteristicChange:
                handleCharacteristicNotification(ntfy);
                break;
            case DeviceLinkStateChanged:
                handleLinkStateChanged(ntfy);
                break;
            case DeviceEarphoneCfgChanged:
                handleEarphoneCfgNotification(ntfy);
                break;
            default:
                break;

        }
    }

    /**
     * Forwards a characteristic update to the node's DetailWatcher with the cid, the parsed
     * Characteristic and the raw bytes from the bundle. A missing watcher ends the call with an
     * error log.
     */
    private void handleCharacteristicNotification(DeviceChangeNotification notification) {
        if (notification == null) {
            LogUtils.error("Watcher", "notification is invalid");
            return;
        }
        // A payload that is not a Bundle makes this cast throw ClassCastException, which is not
        // caught here.
        Bundle originalInfo = (Bundle) notification.getOriginalInfo();
        if (originalInfo == null) {
            LogUtils.error("Watcher", "bundle is null.");
            return;
        }
        // The class loader must be set before getParcelable so the bundle can unparcel the
        // Characteristic type.
        originalInfo.setClassLoader(Characteristic.class.getClassLoader());
        String nid = notification.getServiceId();
        String cid = notification.getObjectId();
        Characteristic characteristic = originalInfo.getParcelable("characteristic");
        // Either value is null when its key is absent; both are passed on unchanged.
        byte[] mValue = originalInfo.getByteArray("data");
        DetailWatcher watcher = detailWatchers.get(nid);
        if (watcher == null) {
            LogUtils.error(
                "Watcher",
                "not find detail watcher,nid:" + StringMasker.maskIdentifier(nid)
            );
            return;
        }
        watcher.dispatchCharacteristicChange(cid, characteristic, mValue);
    }

    /**
     * Each device-list sink gets one executor task that calls onDeviceListChanged; no payload is
     * sent.
     */
    private void handleDeviceListChanged() {
        LogUtils.info("Watcher", "deviceListObservers: " + deviceListObservers.size());
        forEachObserver(deviceListObservers,
            new DeviceListChangeNotifier()
        );
    }

    /**
     * The new name is used only for logging. Observers get just nid and cid through onDragError,
     * all-observers first and then cloud-observers; nearby observers are not told.
     */
    private void handleDeviceNameChanged(DeviceChangeNotification notification) {
        if (notification == null) {
            LogUtils.error("Watcher", "notification is invalid");
            return;
        }
        Bundle bundle = (Bundle) notification.getOriginalInfo();
        if (bundle == null) {
            LogUtils.error("Watcher", "bundle is null.");
            return;
        }
        String newDeviceName = bundle.getString("deviceName");
        String nid = notification.getServiceId();
        String cid = notification.getObjectId();
        LogUtils.info("Watcher", "nid:" + StringMasker.maskIdentifier(nid) + ", newDeviceName: "
            + StringMasker.maskDeviceName(newDeviceName)
            + ",DevObs count: [MATCH_ALL:" + allObservers.size() + ", MATCH_CLOUD:" + cloudObservers
            .size() + ", MATCH_NEARBY:" + nearbyObservers.size() + "]");
        dispatchToObservers(allObservers,
            target -> notifyAllNameChanged(nid, cid, target));
        dispatchToObservers(cloudObservers,
            target -> notifyCloudNameChanged(nid, cid, target));
    }

    /**
     * Profile changes go to the set-wide observers unless bit value 8 is set, then to the node's
     * DetailWatcher when nid is non-empty, and then to the cid watcher. A null payload or an empty
     * profile list stops all three.
     */
    private void handleProfileChanged(DeviceChangeNotification notification) {
        if (notification == null) {
            LogUtils.error("Watcher", "notification is null");
            return;
        }
        String nid = notification.getServiceId();
        String cid = notification.getObjectId();
        ProfileChangeInfo notificationInfo = (ProfileChangeInfo) notification.getOriginalInfo();
        if (notificationInfo == null) {
            LogUtils.error("Watcher", "notificationInfo is null, return.");
            return;
        }
        if (notificationInfo.getProfiles().isEmpty()) {
            LogUtils.error("Watcher", "chgInfoList is empty, do not notify, nid:"
                + StringMasker.maskIdentifier(nid));
            return;
        }
        LogUtils.info("Watcher", "nid:" + StringMasker.maskIdentifier(nid) + ","
            + "cid:" + StringMasker.maskIdentifier(cid) + ","
            + "role:" + notification.getChangeValue()
            + ",DevObs count:[MATCH_ALL:" + allObservers.size()
            + ",MATCH_CLOUD:" + cloudObservers.size()
            + ",MATCH_NEARBY:" + nearbyObservers.size() + "]");

        // Value 8 is bit 3 of the change value. With changeValue 9 (binary 1001) the bit is set
        // and set-wide observers are skipped; with 6 (binary 0110) it is clear and they are
        // notified. The detail watchers below are reached either way.
        if ((notification.getChangeValue() & 0x00000008) != 0x00000008) {
            dispatchToObservers(allObservers,
                target -> notifyAllProfileChanged(nid, cid, target));
            dispatchToObservers(cloudObservers,
                target -> notifyCloudProfileChanged(nid, cid, target));
        }
        if (!ValueChecker.isNonEmptyString(nid)) {
            LogUtils.info("Watcher", "invalid nid, no need ntfyProfObs");
        } else {
            DetailWatcher watcher = detailWatchers.get(nid);
            if (watcher == null) {
                LogUtils.debug("Watcher",
                    "can not find the target watcher, nid:" + StringMasker
                        .maskIdentifier(nid));
            } else {
                watcher.dispatchProfileChange(notification);
            }
        }
        // Runs even when nid was empty, so cid-keyed watchers still hear the change; a null cid
        // looks up the null key of this HashMap.
        DetailWatcher details = cidWatchers.get(cid);
        if (details == null) {
            LogUtils.debug("Watcher",
                "can not find the target watcher, cid:"
                    + StringMasker.maskIdentifier(cid));
            return;
        }
        details.dispatchProfileChangeForDevId(notification);
    }

    /**
     * Moves the node's DetailWatcher from the old node id to the new one read from curNodeId, then
     * tells all-observers the new id.
     */
    private void handleLocalNodeIdChanged(DeviceChangeNotification notification) {
        if (notification == null) {
            LogUtils.error("Watcher", "notification is invalid");
            return;
        }
        String oldNid = notification.getServiceId();
        String cid = notification.getObjectId();
        Bundle bundle = (Bundle) notification.getOriginalInfo();
        if (bundle == null) {
            LogUtils.error("Watcher", "bundle is null.");
            return;
        }
        String newNid = bundle.getString("curNodeId");
        LogUtils.info("Watcher",
            "change all obs in old nid:" + StringMasker.maskIdentifier(oldNid)
                + " to new nid:"
                + StringMasker.maskIdentifier(newNid) + ",allDeviceObservers:"
                + allObservers.size());
        DetailWatcher deviceDetailWatcher = detailWatchers.get(oldNid);
        if (deviceDetailWatcher != null) {
            // Updates the watcher's own id as well as its map key.
            deviceDetailWatcher.setNid(newNid);
            // Put runs before remove, so the watcher stays in the map throughout the move.
            detailWatchers.put(newNid, deviceDetailWatcher);
            detailWatchers.remove(oldNid);
        } else {
            LogUtils.warn("Watcher", "deviceDetailWatcher is null!");
        }
        // Runs whether or not a watcher was found. Only allObservers are told; cloud and nearby
        // observers are not.
        dispatchToObservers(allObservers,
            target -> notifyAllNodeIdChanged(newNid, cid, target));
    }

    /**
     * The payload's match type selects the observer set. ONLINE calls onDragPause, OFFLINE calls
     * onDragResume and UPDATE calls onDragError; then the full info goes to the node's
     * DetailWatcher.
     */
    private void handleOnlineStatusChanged(DeviceChangeNotification notification) {
        if (notification == null || !ValueChecker.isNonEmptyString(notification.getServiceId())) {
            LogUtils.error("Watcher", "notification is invalid");
            return;
        }
        String nid = notification.getServiceId();
        String cid = notification.getObjectId();
        OnlineStatusChangeInfo onlineStatusChangeInfo =
            (OnlineStatusChangeInfo) notification.getOriginalInfo();
        if (onlineStatusChangeInfo == null) {
            LogUtils.error("Watcher", "onlineStatusChangeInfo is null, return");
            return;
        }
        try {
            NotificationMatchType matchType = onlineStatusChangeInfo.getMatchType();
            Set<DragEventListener> notObservers = matchTypeObservers.get(matchType);
            // This return also skips the DetailWatcher step, so a node's watcher hears online
            // changes only when the matched set has observers.
            if (notObservers == null || notObservers.isEmpty()) {
                LogUtils.debug("Watcher", "matchType: " + matchType.toString()
                    + ", DevObs is null or empty, no need to notify");
                return;
            }
            OnlineStatusChangeType statusChangeType =
                onlineStatusChangeInfo.getStatusChangeType();
            LogUtils.info("Watcher", "matchType: " + matchType.toString()
                + ", DevObs count: " + notObservers.size() + ", device "
                + statusChangeType.toString());
            switch (statusChangeType) {
                case ONLINE:
                    dispatchToObservers(notObservers, target -> notifyAllOnline(nid, cid, target));
                    break;
                case OFFLINE:
                    dispatchToObservers(notObservers, target -> notifyAllOffline(nid, cid, target));
                    break;
                case UPDATE:
                    dispatchToObservers(notObservers, target -> notifyAllUpdate(nid, cid, target));
                    break;
                default:
                    break;
            }

            DetailWatcher targetWatcher = detailWatchers.get(nid);
            if (targetWatcher == null) {
                LogUtils.debug("Watcher",
                    "can not find the target watcher, nid: " + StringMasker
                        .maskIdentifier(nid));
                return;
            }
            targetWatcher.dispatchOnlineStatus(onlineStatusChangeInfo);
        } catch (ClassCastException e) {
            LogUtils.error("Watcher", e.getLocalizedMessage());
        }
    }

    /**
     * At least one of cid and nid must be non-empty. Observers get onDragStop with both ids, then
     * the node's DetailWatcher is told and removed from the map.
     */
    private void handleUnregisterNotification(DeviceChangeNotification notification) {
        if (notification == null || (!ValueChecker.isNonEmptyString(notification.getObjectId())
            && !ValueChecker.isNonEmptyString(notification.getServiceId()))) {
            LogUtils.error("Watcher", "notification is invalid");
            return;
        }
        String cid = notification.getObjectId();
        String nid = notification.getServiceId();
        try {
            LogUtils.info("Watcher", "device unregistered, nid: "
                + StringMasker.maskIdentifier(nid)
                + ", cid: " + StringMasker.maskIdentifier(cid)
                + ", DeviceObs count: [MATCH_ALL: " + allObservers.size() + ", MATCH_CLOUD" +
                ": " + cloudObservers.size() + ", MATCH_NEARBY: " +
                nearbyObservers.size() + "]");
            dispatchToObservers(allObservers,
                target -> notifyAllUnregistered(nid, cid, target));
            dispatchToObservers(cloudObservers,
                target -> notifyCloudUnregistered(nid, cid, target));
            DetailWatcher targetDetailWatcher = detailWatchers.get(nid);
            if (targetDetailWatcher == null) {
                LogUtils.debug("Watcher",
                    "can not find the target watcher, nodeId: " + StringMasker
                        .maskIdentifier(
                            nid));
                return;
            }
            // Notification runs before removal; once the watcher is removed, a later
            // registerPropertyObserver for this node builds a new watcher.
            targetDetailWatcher.onDeviceUnregistered(cid);
            detailWatchers.remove(nid);
        } catch (ClassCastException e) {
            LogUtils.error("Watcher", e.getLocalizedMessage());
        }
    }

    /**
     * Both ids must be non-empty and a RegisterInfo payload must be present. Observers receive
     * onDragStart with the cid and the register token, not the node id.
     */
    private void handleRegisterNotification(DeviceChangeNotification notification) {
        if (notification == null || !ValueChecker.isNonEmptyString(notification.getObjectId())
            || !ValueChecker.isNonEmptyString(notification.getServiceId())) {
            LogUtils.error("Watcher", "handleRegisterNotification: notification is invalid");
            return;
        }
        String cid = notification.getObjectId();
        String nid = notification.getServiceId();
        RegisterInfo registerInfo = (RegisterInfo) notification.getOriginalInfo();
        if (registerInfo == null) {
            LogUtils.error("Watcher", "registerInfo is null, return");
            return;
        }
        String token = registerInfo.getToken();
        try {
            LogUtils.info("Watcher",
                "device registered, nid: " + StringMasker.maskIdentifier(nid)
                    + ", obsCount: [MATCH_ALL: " + allObservers.size()
                    + ", MATCH_CLOUD: " + cloudObservers.size()
                    + ", MATCH_NEARBY: " + nearbyObservers.size() + "]");
            dispatchToObservers(allObservers,
                target -> notifyAllRegistered(cid, token, target));
            dispatchToObservers(cloudObservers,
                target -> notifyCloudRegistered(cid, token, target));
        } catch (ClassCastException e) {
            LogUtils.error("Watcher", e.getLocalizedMessage());
        }
    }

    /**
     * Status changes read no payload here; all-observers and cloud-observers get onDragError with
     * nid and cid.
     */
    private void handleStatusChanged(DeviceChangeNotification notification) {
        if (notification == null) {
            LogUtils.error("Watcher", "notification is null");
            return;
        }
        String nid = notification.getServiceId();
        String cid = notification.getObjectId();
        LogUtils.info("Watcher", "nid:" + StringMasker.maskIdentifier(nid) + ",DevObs count:"
            + "[MATCH_ALL:" + allObservers.size() + ", MATCH_CLOUD:" + cloudObservers
            .size() + ",MATCH_NEARBY:" + nearbyObservers.size() + "]");
        dispatchToObservers(allObservers,
            target -> notifyAllStatus(nid, cid, target));
        dispatchToObservers(cloudObservers,
            target -> notifyCloudStatus(nid, cid, target));
    }

    /**
     * Reads linkState, which getInt returns as 0 when the key is absent, and forwards it with nid
     * to the node's DetailWatcher; no set-wide observer is told.
     */
    private void handleLinkStateChanged(DeviceChangeNotification notification) {
        if (notification == null) {
            LogUtils.error("Watcher", "notification is invalid");
            return;
        }
        String nid = notification.getServiceId();
        Bundle bundle = (Bundle) notification.getOriginalInfo();
        if (bundle == null) {
            LogUtils.error("Watcher", "bundle is null");
            return;
        }
        int linkState = bundle.getInt("linkState");
        LogUtils.info("Watcher", "linkState: " + linkState);
        if (!ValueChecker.isNonEmptyString(nid)) {
            LogUtils.info("Watcher", "invalid nid, no need NtfyProfObs");
            return;
        }
        DetailWatcher watcher = detailWatchers.get(nid);
        if (watcher == null) {
            LogUtils.debug("Watcher", "can not find the target watcher, nid:"
                + StringMasker.maskIdentifier(nid));
            return;
        }
        watcher.dispatchLinkStateChange(nid, linkState);
    }

    /**
     * Earphone-config changes go only to the cid-keyed watcher, which receives just the cid.
     */
    private void handleEarphoneCfgNotification(DeviceChangeNotification notification) {
        if (notification == null || !ValueChecker.isNonEmptyString(notification.getObjectId())) {
            LogUtils.error("Watcher",
                "handleEarphoneCfgNotification: notification is invalid");
            return;
        }
        String cid = notification.getObjectId();
        DetailWatcher watcher = cidWatchers.get(cid);
        if (watcher == null) {
            LogUtils.debug("Watcher", "can not find EarphoneCfg watcher, cid: "
                + StringMasker.maskIdentifier(cid));
            return;
        }
        watcher.dispatchEarphoneConfig(cid);
    }

    /**
     * Submits one task per observer. It has no null check of its own, so it is called only inside
     * dispatchToObservers, which has checked the executor and holds executorLock.
     */
    private void postDevice(Consumer<DragEventListener> consumer,
        DragEventListener listener) {
        executorService.execute(
            () -> acceptDevice(consumer, listener));
    }

    /**
     * Same pattern for device-list sinks, wrapping the call in a SinkRunnable.
     */
    private void acceptOnExecutor(Consumer<DeviceEventSink> consumer,
        DeviceEventSink listener) {
        executorService.execute(
            new SinkRunnable(consumer,
                listener));
    }

    /**
     * Walks the device-list sinks under executorLock. WrapperForwarder passes each sink to
     * acceptOnExecutor, whose SinkRunnable later calls the consumer on the executor. A null or
     * empty set, a null consumer or a missing executor ends the call without submitting anything.
     */
    private void forEachObserver(Set<DeviceEventSink> observers,
        Consumer<DeviceEventSink> consumer) {
        if (observers == null || observers.isEmpty() || consumer == null) {
            return;
        }
        synchronized (executorLock) {
            if (executorService == null || executorService.isShutdown()) {
                LogUtils.error("Watcher", "executorService is null or shutdown, return.");
                return;
            }
            // forEach on a synchronized set holds the set's lock during the walk, so concurrent
            // adds wait until every task is submitted.
            observers.forEach(new WrapperForwarder(
                this, consumer));
        }
    }

    /**
     * Fan-out for DragEventListener sets: each observer becomes its own executor task, so delivery
     * order across observers depends on the executor. It returns early under the same conditions
     * as forEachObserver.
     */
    private void dispatchToObservers(Set<DragEventListener> observers,
        Consumer<DragEventListener> consumer) {
        if (observers == null || observers.isEmpty() || consumer == null) {
            return;
        }
        synchronized (executorLock) {
            if (executorService == null || executorService.isShutdown()) {
                LogUtils.error("Watcher", "executorService is null or shutdown, return.");
                return;
            }
            observers.forEach(
                target -> postDevice(consumer, target));
        }
    }

    /**
     * Looks up the node's listener set under the otaListeners monitor, then starts one new thread
     * per listener through ConsumerForwarder; the executor is not used. The value is only checked
     * for null, because the consumer already carries it.
     */
    private void dispatchOtaEvent(String nid, Object value,
        Consumer<DeviceVersionListener> wrapper) {
        if (value == null) {
            LogUtils.error("Watcher",
                "nid:" + StringMasker.maskIdentifier(nid) + ", val is null, return");
            return;
        }
        Set<DeviceVersionListener> otaObservers;
        synchronized (otaListeners) {
            otaObservers = otaListeners.get(nid);
        }
        if (otaObservers == null || otaObservers.isEmpty()) {
            LogUtils.error("Watcher", "nid:" + StringMasker.maskIdentifier(nid)
                + ", ota listeners of this device is null or empty, return");
            return;
        }
        // The set's lock is held only while the threads are started, not while the listeners run.
        otaObservers.forEach(
            new ConsumerForwarder(wrapper));
        // Logged after the threads start, so listeners may still be running; the count is the set
        // size at this moment.
        LogUtils.info("Watcher", "nid:" + StringMasker.maskIdentifier(nid)
            + ", notified ota listeners count:" + otaObservers.size());
    }

    /**
     * Submitted to the executor from start2; the callback runs while readyLock is held.
     */
    private void notifyReadyListener() {
        synchronized (readyLock) {
            if (readyListener != null) {
                readyListener.onStateChanged();
            }
        }
    }

    /**
     * Stores the same set instances, so observers added later through addObserver are seen by
     * online-status dispatch. Each start2 call puts the same entries again.
     */
    private void initMatchTypeObservers() {
        matchTypeObservers.put(NotificationMatchType.MATCH_ALL, allObservers);
        matchTypeObservers.put(NotificationMatchType.MATCH_CLOUD, cloudObservers);
        matchTypeObservers.put(NotificationMatchType.MATCH_NEARBY, nearbyObservers);
    }

    /**
     * Start the watcher with remote connected.
     *
     * @param dmService interface of DeviceManager to connect with remote.
     */
    public void start2(DeviceManager dmService) {
        // A null service returns before any thread is started.
        if (dmService == null) {
            LogUtils.warn("Watcher", "start: remote null");
            return;
        }
        // A repeated start2 call retires the previous handler thread.
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        handlerThread = new HandlerThread("DeviceProfileChangeHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // If the service already reports ready, the ready listener is queued on the executor here
        // instead of waiting for a ServiceReady notification.
        if (checkServiceUsable(dmService)) {
            LogUtils.info("Watcher", "service has been ready");
            synchronized (executorLock) {
                if (executorService == null || executorService.isShutdown()) {
                    LogUtils.error("Watcher", "executorSvc is null or shutdown, return.");
                    // This return also skips storing remoteService, filling the match map and
                    // calling watchDevices.
                    return;
                }
                executorService.execute(this::notifyReadyListener);
            }
        }
        remoteService = dmService;
        initMatchTypeObservers();
        try {
            // A registration failure is only logged; no notifications arrive then, but the new
            // handler thread keeps running.
            dmService.watchDevices(new DeviceWatchRequest(watchKey, callback, watchFlags));
        } catch (RemoteException e) {
            LogUtils.error("Watcher", "Failed to add watcher to remote");
        }
    }

    /**
     * Call this to add an observer.
     *
     * @param observer interface of DragEventListener to receive device status
     * @throws DeviceException when the parameter is invalid
     */
    public void addObserver(DragEventListener observer) throws DeviceException {
        // Only allObservers grows here; the set ignores an observer that is already present.
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "observer is invalid");
        }
        allObservers.add(observer);
        LogUtils.info("Watcher", "registered an observer, total count: "
            + allObservers.size());
    }

    /**
     * Call this to register an observer with info of a peer device to listen property changes.
     *
     * @param nid      nodeId of the device to listen
     * @param serName  serviceName of the device to listen
     * @param charName characteristicName of the device to listen
     * @param listener interface of PropertyChangeListener to receive changed property
     * @throws DeviceException when the parameter is invalid
     */
    public void registerPropertyObserver(String nid, String serName,
        String charName, PropertyChangeListener listener) throws DeviceException {
        // The nid is checked with ValueChecker and the names with TextUtils.isEmpty; any failure
        // throws INVALID_ARGUMENT.
        if (!ValueChecker.isNonEmptyString(nid) || TextUtils.isEmpty(serName)
            || TextUtils.isEmpty(charName)
            || listener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }

        // computeIfAbsent on the synchronized map is atomic, so two racing registrations share one
        // watcher. The new watcher gets the executor set at this moment, which may be null.
        detailWatchers.computeIfAbsent(nid, key -> new DetailWatcher(nid, executorService));
        // The lookup is repeated instead of using computeIfAbsent's result; it is null only if the
        // entry was removed in between, for example by an unregister notification.
        DetailWatcher targetDetailWatcher = detailWatchers.get(nid);
        if (targetDetailWatcher == null) {
            LogUtils.error("Watcher", "registerDevPropObs: "
                + "can not find the target watcher, nid: " +
                StringMasker.maskIdentifier(nid));
            return;
        }
        targetDetailWatcher.regDevPropObs(serName, charName, listener);
    }

    /**
     * Call this to unregister an observer which been registered with info of a peer device.
     *
     * @param nid      nodeId of the device to listen
     * @param serName  serviceName of the device to listen
     * @param charName characteristicName of the device to listen
     * @param listener interface of PropertyChangeListener to unregister
     * @throws DeviceException when the parameter is invalid
     */
    public void unregisterPropertyObserver(String nid, String serName,
        String charName, PropertyChangeListener listener) throws DeviceException {
        if (!ValueChecker.isNonEmptyString(nid) || TextUtils.isEmpty(serName)
            || TextUtils.isEmpty(charName)
            || listener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }

        // No watcher is created here; an unknown node is logged and the call returns without an
        // error.
        DetailWatcher targetDetailWatcher = detailWatchers.get(nid);
        if (targetDetailWatcher == null) {
            LogUtils.error("Watcher", "unregisterDevPropObs: "
                + "can not find the target watcher, nid: " +
                StringMasker.maskIdentifier(nid));
            return;
        }
        targetDetailWatcher.unregDevPropObs(serName, charName, listener);
    }

    /**
     * Call this to register a listener for the OTA events of a peer device.
     *
     * @param nid      nodeId of the device to listen
     * @param listener interface of DeviceVersionListener to receive OTA events
     * @throws DeviceException when the parameter is invalid
     */
    public void registerOtaListener(String nid, DeviceVersionListener listener) throws DeviceException {
        if (!ValueChecker.isNonEmptyString(nid) || listener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT);
        }
        synchronized (otaListeners) {
            // One synchronized set per node, created on first use; adding the same listener twice
            // keeps one entry.
            otaListeners.computeIfAbsent(nid, key -> Collections.synchronizedSet(new HashSet<>())).add(listener);
        }
    }

    /**
     * Bind the DeviceWatcher to an executor to receive from remote.
     *
     * @param service instance of ExecutorService
     */
    public void setExecutorService(ExecutorService service) {
        // Because the swap takes executorLock, any dispatch loop already running finishes on the
        // old executor before the new one is seen.
        synchronized (executorLock) {
            executorService = service;
        }
    }

    /**
     * Set the listener to be called when the service gets ready.
     *
     * @param callback a listener which will be invoked when
     *                 the service gets ready
     */
    public void setReadyListener(ServiceStateCallback callback) {
        // Waits for a running ready callback, since both paths hold readyLock.
        synchronized (readyLock) {
            readyListener = callback;
        }
    }

    /**
     * Runs on an executor thread for a single observer.
     */
    private static void acceptDevice(Consumer<DragEventListener> consumer,
        DragEventListener listener) {
        consumer.accept(listener);
    }

    /**
     * Last step of the device-list path, after DeviceListChangeNotifier and executeAction.
     */
    private static void runAction(DeviceEventSink sink) {
        sink.onDeviceListChanged();
    }

    /**
     * Name changes are reported through onDragError.
     */
    private static void notifyAllNameChanged(String nid, String cid,
        DragEventListener target) {
        target.onDragError(nid, cid);
    }

    private static void notifyCloudNameChanged(String nid, String cid,
        DragEventListener target) {
        target.onDragError(nid, cid);
    }

    /**
     * Receives the new node id, not the old one.
     */
    private static void notifyAllNodeIdChanged(String nodeId, String cid,
        DragEventListener target) {
        target.onDragError(nodeId, cid);
    }

    /**
     * ONLINE maps to onDragPause.
     */
    private static void notifyAllOnline(String nid, String cid,
        DragEventListener target) {
        target.onDragPause(nid, cid);
    }

    /**
     * OFFLINE maps to onDragResume.
     */
    private static void notifyAllOffline(String nid, String cid,
        DragEventListener target) {
        target.onDragResume(nid, cid);
    }

    /**
     * UPDATE maps to onDragError.
     */
    private static void notifyAllUpdate(String nid, String cid,
        DragEventListener target) {
        target.onDragError(nid, cid);
    }

    private static void notifyAllProfileChanged(String nid, String cid,
        DragEventListener target) {
        target.onDragError(nid, cid);
    }

    private static void notifyCloudProfileChanged(String nid, String cid,
        DragEventListener target) {
        target.onDragError(nid, cid);
    }

    /**
     * Passes cid and token, in that order, to onDragStart.
     */
    private static void notifyAllRegistered(String cid, String token,
        DragEventListener target) {
        target.onDragStart(cid, token);
    }

    private static void notifyCloudRegistered(String cid, String token,
        DragEventListener target) {
        target.onDragStart(cid, token);
    }

    private static void notifyCloudStatus(String nid, String cid,
        DragEventListener target) {
        target.onDragError(nid, cid);
    }

    private static void notifyAllStatus(String nid, String cid,
        DragEventListener target) {
        target.onDragError(nid, cid);
    }

    /**
     * Calls onDragStop with the node id, then the cid.
     */
    private static void notifyAllUnregistered(String nodeId, String cid,
        DragEventListener target) {
        target.onDragStop(nodeId, cid);
    }

    private static void notifyCloudUnregistered(String nodeId, String cid,
        DragEventListener target) {
        target.onDragStop(nodeId, cid);
    }


    /**
     * Entry used by DeviceListChangeNotifier to reach runAction.
     */
    public static void executeAction(DeviceEventSink sink) {
        runAction(sink);
    }

    /**
     * Lets WrapperForwarder reach the private acceptOnExecutor of the given watcher. The caller
     * must hold executorLock with a live executor, as forEachObserver does.
     */
    public static void dispatchAsync(DeviceWatcher2 deviceWatcher2,
        Consumer<DeviceEventSink> consumer, DeviceEventSink arg) {
        deviceWatcher2.acceptOnExecutor(consumer, arg);
    }

    /**
     * Used by ConsumerRunnable on its worker thread.
     */
    public static void acceptInline(Consumer<DeviceVersionListener> consumer,
        DeviceVersionListener object) {
        acceptObject(consumer, object);
    }

    /**
     * Used by ConsumerForwarder; returns as soon as the worker thread has started.
     */
    public static void dispatchInThread(Consumer<DeviceVersionListener> consumer,
        DeviceVersionListener object) {
        acceptObjectInThread(consumer, object);
    }

    /**
     * Used by SinkRunnable on the executor thread.
     */
    public static void acceptDirect(Consumer<DeviceEventSink> consumer,
        DeviceEventSink object) {
        acceptDirectImpl(consumer, object);
    }

    private static void acceptDirectImpl(Consumer<DeviceEventSink> consumer,
        DeviceEventSink sink) {
        consumer.accept(sink);
    }

    /**
     * Hands each OTA listener to the consumer on its own thread.
     */
    private static class ConsumerForwarder implements Consumer<DeviceVersionListener> {
        /**
         * The per-listener OTA callback built in dispatchProfileChange.
         */
        final Consumer<DeviceVersionListener> receiver;

        ConsumerForwarder(Consumer<DeviceVersionListener> r) {
            this.receiver = r;
        }

        @Override
        public void accept(DeviceVersionListener val) {
            // Starts a new thread for each listener, so the listeners of one event run
            // concurrently and in no fixed order.
            dispatchInThread(receiver, val);
        }
    }

    /**
     * Bridges the cached listener set and the dispatcher.
     */
    private class WrapperForwarder implements Consumer<DeviceEventSink> {
        /**
         * Kept because dispatchAsync is static and needs the watcher whose executor it uses.
         */
        final DeviceWatcher2 owner;

        final Consumer<DeviceEventSink> action;

        WrapperForwarder(DeviceWatcher2 owner,
            Consumer<DeviceEventSink> action) {
            this.owner = owner;
            this.action = action;
        }

        @Override
        public void accept(DeviceEventSink obs) {
            // Only queues the sink on the owner's executor; the action runs later on that
            // executor.
            DeviceWatcher2.dispatchAsync(this.owner, this.action, obs);
        }
    }

    /**
     * Runs the consumer on a device list observer.
     */
    private static class SinkRunnable implements Runnable {
        final Consumer<DeviceEventSink> action;

        final DeviceEventSink target;

        SinkRunnable(
            Consumer<DeviceEventSink> action,
            DeviceEventSink event) {
            this.action = action;
            this.target = event;
        }

        @Override
        public void run() {
            // Runs on the executor thread.
            acceptDirect(this.action, this.target);
        }
    }

    /**
     * Binder-facing stub passed to watchDevices. onDeviceChanged chooses the thread, and the
     * static notify/invoke pairs turn an OTA value into the matching DeviceVersionListener call.
     */
    class NotificationHandler extends DeviceWatcher.Stub {
        private NotificationHandler() {
        }

        /**
         * Does the same as notifyReadyListener: the callback runs on the executor thread while
         * readyLock is held.
         */
        private void notifyServiceReady() {
            synchronized (readyLock) {
                if (readyListener != null) {
                    readyListener.onStateChanged();
                }
            }
        }

        /**
         * Both this and handleProfChgNtfyOnThread end in dispatchProfileChange; only the thread
         * differs.
         */
        private void handleProfChgNtfyOnHandler(DeviceChangeNotification notification) {
            dispatchProfileChange(notification);
        }

        private void handleProfChgNtfyOnThread(DeviceChangeNotification notification) {
            dispatchProfileChange(notification);
        }

        @Override
        public void onDeviceChanged(DeviceChangeNotification notification) {
            // A null notification is logged at info level and dropped.
            if (notification == null) {
                LogUtils.info("Watcher", "notification is null");
                return;
            }

            if (notification.getChangeType() == DeviceChangeType.DeviceProfileChange
                && handler != null) {
                // Profile changes are handled in order on the handler thread
                handler.post(() -> handleProfChgNtfyOnHandler(notification));
            } else {
                // Each other notification gets its own thread, so these run concurrently and may
                // finish out of arrival order.
                new Thread(() -> handleProfChgNtfyOnThread(notification)).start();
            }
        }

        private static void invokeProgress(int sta, DeviceVersionListener obs) {
            obs.onProgressChanged(sta);
        }

        /**
         * Casts the Object to DeviceVersion; callers pass it only after an instanceof check.
         */
        private static void invokeMcuNewVersion(Object val, DeviceVersionListener obs) {
            obs.onMcuNewVersion((DeviceVersion) val);
        }

        /**
         * Each public notify method forwards to the private invoke method for the same event.
         */
        public static void notifyDownloadTimeout(int val, DeviceVersionListener obs) {
            invokeDownloadTimeout(val, obs);
        }

        public static void notifyStatus(int sta, DeviceVersionListener obs) {
            invokeStatus(sta, obs);
        }

        private static void invokeAutoSwitch(int val, DeviceVersionListener obs) {
            obs.onAutoSwitchChanged(val);
        }

        private static void invokeNewVersion(Object val, DeviceVersionListener obs) {
            obs.onNewVersion((DeviceVersion) val);
        }

        private static void invokeStatus(int sta, DeviceVersionListener obs) {
            obs.onStatusChanged(sta);
        }

        private static void invokeDownloadTimeout(int val, DeviceVersionListener obs) {
            obs.onDownloadTimeout(val);
        }

        public static void notifyNewVersion(Object val, DeviceVersionListener obs) {
            invokeNewVersion(val, obs);
        }

        public static void notifyAutoSwitch(int sta, DeviceVersionListener obs) {
            invokeAutoSwitch(sta, obs);
        }

        public static void notifyProgress(int sta, DeviceVersionListener obs) {
            invokeProgress(sta, obs);
        }

        public static void notifyMcuNewVersion(Object val, DeviceVersionListener obs) {
            invokeMcuNewVersion(val, obs);
        }


    }
    /**
     * Passes the listener to the consumer.
     */
    private static void acceptObject(Consumer<DeviceVersionListener> r,
        DeviceVersionListener val) {
        // Last step of the OTA path, run on the worker thread.
        r.accept(val);
    }
    /**
     * Runs the consumer on an OTA listener.
     */
    private static class ConsumerRunnable implements Runnable {
        final Consumer<DeviceVersionListener> action;

        final DeviceVersionListener target;

        ConsumerRunnable(Consumer<DeviceVersionListener> a,
            DeviceVersionListener v) {
            this.action = a;
            this.target = v;
        }

        @Override
        public void run() {
            // Runs on the thread started by acceptObjectInThread.
            acceptInline(this.action, this.target);
        }
    }
    /**
     * Opens a background thread to run the consumer.
     */
    private static void acceptObjectInThread(
        Consumer<DeviceVersionListener> r, DeviceVersionListener val) {
        // Creates a new, unpooled thread for each listener and event; nothing waits for it to
        // finish.
        Thread worker = new Thread(new ConsumerRunnable(r, val));
        worker.start();
    }
    /**
     * Notifies a device list observer.
     */
    private static class DeviceListChangeNotifier implements Consumer<DeviceEventSink> {
        @Override
        public void accept(DeviceEventSink obs) {
            // Runs on the executor thread through SinkRunnable, one sink per task.
            executeAction(obs);
        }
    }

}
