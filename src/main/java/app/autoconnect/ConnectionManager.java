/*
 * Keeps a singleton registry of nearby devices that can take a virtual input connection, and
 * publishes this device's connection state through a device-manager service. initDeviceManager
 * connects to the service; ServiceReadyCallback then reads the local device, subscribes to its
 * switch property and fills dorviRoDeviceMap with the online devices that checkDevice admits.
 * After that, the deviceStateListener callbacks and DevicePropertyCallback add, rename and remove
 * entries, and every change rebuilds onlineDeviceList for the profile and drag-module listeners.
 * Status reports from postSuperIoProfile run on TaskExecutor and move a device between the map and
 * connectedDevice. They then write the status back to the local device's "superIo" properties,
 * sometimes delayed on a private HandlerThread. dorviRoDeviceMap also serves as the lock for the
 * map, the nodeIdToUdidMap checks and the rebuilt list.
 */
package app.autoconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import app.autoconnect.listener.ConnectionListener;
import app.autoconnect.listener.DirectionListener;
import app.autoconnect.listener.LifecycleListener;
import app.autoconnect.listener.ProfileListener;
import app.drag.DeviceProductInfo;
import app.pelvania.PelvaNiaUtils;
import app.belmeno.CommUtils;
import app.belmeno.EnvironmentState;
import app.belmeno.BelmeNoSettings;
import app.belmeno.TaskExecutor;
import app.belmeno.DorviRoLogger;
import app.belmeno.WindowUtils;
import app.log.UserUtils;
import res.NotificationStrings;
import app.statistics.StatisticsManager;
import connect.VirtualMouseKeyboardManager;
import device.PropertyDevice;
import devicemanager.callback.DragEventListener;
import devicemanager.callback.PropertyChangeListener;
import zaltetia.DragListener;
import zaltetia.SinkDragWindowManager;
import dorviro.DorviRoBigDataReport;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceFeature;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.devicemanager.OnlineStatus;
import com.hihonor.devicemanager.OnlineType;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Most members read context or deviceManager, and both stay null until the
 * first initDeviceManager call, so that call has to come first.
 */
public class ConnectionManager {
    /**
     * Used only by getInstance, so that exactly one instance is created when several threads ask
     * at the same time.
     */
    private static final Object INSTANCE_LOCK = new Object();
    private static final String TAG = "DorviRoDeviceManager";
    /**
     * Prefix of the big-data key built in sendSuperIoProfileStatus. For example, status 1 with a
     * non-empty list gives "status_1_connectedDeviceList_1", and status 0 with an empty list gives
     * "status_0_connectedDeviceList_".
     */
    private static final String VIRTUAL_INPUT_STATUS_KEY = "status_";
    /**
     * Prefix of the key reported by setLocalSwitch; a switch value of 2 gives "switch_2".
     */
    private static final String VIRTUAL_INPUT_SWITCH_KEY = "switch_";
    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object, which double-checked locking needs.
     */
    private static volatile ConnectionManager instance;
    /**
     * Copied onto a device when it connects. setConnectDirection returns early when asked for the
     * value already held, so a first call with 3 changes nothing.
     */
    private int connectDirection = 3;
    private Context context;
    private DeviceManager deviceManager;
    private boolean autoSwitchDirectionState;
    /**
     * While true, a status-0 report keeps the virtual mouse/keyboard connected flag set and does
     * not restart the service. It is written under the same monitor as handleConnectStatus.
     */
    private boolean connectSeizeState;
    /**
     * Result of the last deviceManager.connect call. initDeviceManager and LockScreenReceiver
     * connect only while it is false, and onDisconnected resets it before reconnecting.
     */
    private boolean deviceManagerConnected = false;
    /**
     * Set by the lifecycle onStart/onStop. While true, a status-0 profile write is deferred by
     * profileDelayMs, and isSupportDiscernDirection can return true.
     */
    private boolean dorviRoOnline;

    /**
     * Refreshed from deviceManager.getLocalDevice by the service-ready callback, setSwitchStatus
     * and sendSuperIoProfileStatus. A null result in sendSuperIoProfileStatus keeps the earlier
     * object.
     */
    private Device localDevice;

    /**
     * Built when the service becomes ready. A non-null value tells listeners registered later that
     * they can be told about the local device and the current list straight away.
     */
    private PropertyDevice localPropertyDevice;

    /**
     * Told about connection changes and device-list snapshots. It can be set before or after the
     * service is ready.
     */
    private ConnectionListener dragModuleListener;
    private DirectionListener directionListener;
    private ProfileListener profileListener;

    private int orientation;
    private ServiceReadyCallback serviceReadyCallback;
    private DeviceManagerConnectionCallback connectCallback;
    private LockScreenReceiver lockScreenReceiver;
    private AwarenessRestartReceiver awarenessReceiver;

    /**
     * udid to PropertyDevice for devices that can be connected to. The connected device is taken
     * out while connected. The map object is also the monitor guarding itself, the nodeIdToUdidMap
     * checks and onlineDeviceList.
     */
    private Map dorviRoDeviceMap = new HashMap();
    /**
     * Only the keys (cloud or node ids) are read. A device is put into dorviRoDeviceMap only while
     * its id is still a key here, so once onDragResume removes the key, a slower add path for the
     * same node stops re-adding it.
     */
    private Map nodeIdToUdidMap = new HashMap();
    /**
     * Snapshot rebuilt in place by notifyDeviceListChanged. Listeners get this same object, so its
     * contents change on the next rebuild.
     */
    private List onlineDeviceList = new ArrayList();
    /**
     * udid to the DevicePropertyCallback subscribed on that remote device's switch, so each udid
     * is subscribed at most once until onDragResume drops it.
     */
    private Map devicePropertyListeners = new HashMap();

    /**
     * Device whose last status was 1. It is cleared on status 0, and most direction and drag
     * features read it.
     */
    private PropertyDevice connectedDevice = null;
    /**
     * Node sent with status 2 when the service reconnects while controlCenterConnect is true.
     * deInit clears it.
     */
    private String lastNodeId = "";
    private boolean controlCenterConnect = false;

    /**
     * Runs on the "setProfileThread" HandlerThread made in initDeviceManager and carries delayed
     * profile writes. deInit quits its looper, and the next initDeviceManager makes a new thread
     * when the old one is no longer alive.
     */
    Handler handler = null;

    /**
     * With 3 retries and 1000 ms between them, updateNearFieldSyncState checks the service at most
     * four times over about three seconds before giving up.
     */
    private int maxRetryCount = 3;
    private int retryIntervalMs = 1000;
    private int profileDelayMs = 1000;
    /**
     * True from posting a delayed status-0 write until that write has run. deInit reads it to
     * decide whether to cancel the write and reset the profile at once.
     */
    private boolean profileDelayPending = false;

    private TaskExecutor featureConfig = TaskExecutor.getInstance();

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops a second thread that was waiting on the lock from making another instance.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 远场
     *
     * @param serviceList serviceList
     * @return true for 远场
     */
    private boolean isFarOnline(List serviceList) {
        // True if either MQTT online type is in the service list; checkDevice turns such devices
        // away.
        return serviceList.contains(OnlineType.MQTT_ONLINE) || serviceList.contains(
            OnlineType.MQTT_THIRD_ONLINE);
    }

    private boolean isFoldScreen(Device localDevice) {
        // FoldPhone is not reported by the service as a product type; convertPropertyDevice uses
        // this feature check to turn a Phone into a FoldPhone.
        return localDevice.getDeviceFeature() == DeviceFeature.FOLD_SCREEN;
    }

    private void disconnectProfile() {
        // Writes status 0 with an empty list, so no role suffix is added and the report key ends
        // with "_connectedDeviceList_".
        sendSuperIoProfileStatus(0, "");
    }

    /**
     * Runs on TaskExecutor from setSwitchStatus. The report is made only after setProperty
     * succeeds. On DeviceException, -1 is passed to onSwitchChanged in place of a switch value.
     */
    private void setLocalSwitch(Property switchProperty, int switchStatus) {
        try {
            localDevice.setProperty("superIo", switchProperty);
            String key = VIRTUAL_INPUT_SWITCH_KEY + switchStatus;
            DorviRoBigDataReport.reportSetProfile(context, key, 0);
        } catch (DeviceException deviceException) {
            DorviRoLogger.error(TAG, "setLocalDeviceSwitch DeviceException");
            profileListener.onSwitchChanged(-1);
        }
    }

    private void setSuperIoProfile(int status, String udid, String nodeId) {
        DorviRoLogger.info(TAG,
            "addSuperIoProfileStatus setSuperIoProfile: " + status + ", nodeId:" + CommUtils.maskString(nodeId, 4));

        // The argument order changes here: handleConnectStatus takes udid, nodeId, status.
        handleConnectStatus(udid, nodeId, status);
    }

    private void sendProfileStatus(int status, String udid) {
        // Runs on TaskExecutor through postProfileStatus and writes the status without touching
        // the map or the listeners.
        sendSuperIoProfileStatus(status, udid);
    }

    /**
     * Subscribes at most once per udid. The callback is stored only after setPropertyValue
     * succeeds, so a failed subscription is tried again the next time checkDevice sees the device.
     */
    private void registerDevicePropertyObserver(String udid, Device device) {
        PropertyChangeListener listener = (PropertyChangeListener) devicePropertyListeners.get(udid);
        if (listener == null) {
            DevicePropertyCallback callback = new DevicePropertyCallback();
            try {
                device.setPropertyValue("superIo", "switch", callback);
                devicePropertyListeners.put(udid, callback);
            } catch (DeviceException deviceException) {
                DorviRoLogger.error(TAG, "registerDevicePropertyObserver DeviceException");
            }
        }
    }

    /**
     * Writes "status" and "connectedDeviceList" together in the "superIo" group. For example,
     * status 1, list "abc" and connect mode 1 send "abc;status:1;role:sink" with the report key
     * "status_1_connectedDeviceList_1"; any other connect mode gives "role:source".
     */
    private void sendSuperIoProfileStatus(int status, String connectedList) {
        try {
            Property statusProperty = new Property("status", status);

            String connectedKey = "_connectedDeviceList_";
            // An empty list is sent unchanged and the key gets no "1", so the report tells the two
            // cases apart.
            if (!TextUtils.isEmpty(connectedList)) {
                connectedList = connectedList + ";status:" + status + ";role:"
                    + (ShareScreenManager.getInstance().getConnectMode() == 1 ? "sink" : "source");
                connectedKey = connectedKey + "1";
            }
            Property connectedDeviceListProperty = new Property("connectedDeviceList", connectedList);
            List propList = new ArrayList();
            propList.add(statusProperty);
            propList.add(connectedDeviceListProperty);
            // localDevice is replaced only when deviceManager.getLocalDevice() returns non-null; otherwise the
            // earlier value is used.
            if (deviceManager != null) {
                Device localTmpDevice = deviceManager.getLocalDevice();
                if (localTmpDevice != null) {
                    localDevice = localTmpDevice;
                }
            }
            DorviRoLogger.info(TAG,
                "addSuperIoProfileStatus status= " + status + ", connectedDeviceList= " + CommUtils.maskString(
                    connectedList, 5));
            localDevice.setPropertyValues("superIo", propList);

            String key = VIRTUAL_INPUT_STATUS_KEY + status + connectedKey;
            // The report is made only after setPropertyValues succeeds; a DeviceException skips
            // it.
            DorviRoBigDataReport.reportSetProfile(context, key, status);
        } catch (DeviceException deviceException) {
            DorviRoLogger.error(TAG, "addSuperIoProfileStatus deviceException e= " + deviceException);
        }
    }

    /**
     * Only status 0 while dorviRoOnline is deferred, by profileDelayMs on handler. Every other
     * case is written at once on the caller's thread. handleConnectStatus passes a udid, or "" for
     * status 0, as the second argument.
     */
    private void setProfileWithDelay(int status, String nodeId) {
        if (status != 0 || !dorviRoOnline) {
            sendSuperIoProfileStatus(status, nodeId);
        } else {
            // Set before posting so that a deInit arriving during the delay sees the write as
            // pending.
            profileDelayPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DorviRoLogger.info(TAG, "setProfileDelay");
                    sendSuperIoProfileStatus(status, nodeId);
                    // Cleared after the write, so deInit can still cancel right up to the moment
                    // the write runs.
                    profileDelayPending = false;
                }
            }, profileDelayMs);
            DorviRoLogger.info(TAG, "setProfileDelay post");
        }
    }

    /**
     * Returns a PropertyDevice only for a device that is not MQTT-online, has type PC, Pad,
     * FoldPhone or Phone, has a non-empty udid and passes the version check, and whose switch is
     * absent or equal to 2. Every other case returns null, including DeviceException. A udid already in
     * dorviRoDeviceMap is still checked, so callers can replace the stored entry.
     */
    private PropertyDevice checkDevice(Device device) {
        PropertyDevice propertyDevice = null;
        try {
            // The service check runs first, so far-online devices are rejected before any udid or
            // property read.
            if (isFarOnline(device.getServices())) {
                DorviRoLogger.info(TAG,
                    "addCheckDevice checkDevice isFarOnline nodeId :" + CommUtils.maskString(device.getDeviceId(), 4)
                        + ", deviceName :" + CommUtils.maskString(device.getDeviceName(), 1));
                return null;
            }

            String udid = readDeviceUdid(device);
            if (TextUtils.isEmpty(udid)) {
                DorviRoLogger.warn(TAG, "addCheckDevice checkDevice uDid is null");
                return null;
            }
            PropertyDevice propertyDeviceExist = (PropertyDevice) dorviRoDeviceMap.get(udid);
            // An existing entry is not returned; the device is built again, and callers replace
            // the stored entry with the new one.
            if (propertyDeviceExist != null) {
                DorviRoLogger.warn(TAG, "addCheckDevice checkDevice is exist,try to update device");
            }

            DeviceProductType deviceProductType = device.getProductType();
            if (deviceProductType == DeviceProductType.PC || deviceProductType == DeviceProductType.Pad
                || deviceProductType == DeviceProductType.FoldPhone
                || deviceProductType == DeviceProductType.Phone) {
                // The switch is read before the version check but used only after the version
                // passes.
                Property property = device.getProperty("superIo", "switch");
                Property propertyVersion = device.getProperty("superIo", "version");
                if (propertyVersion != null) {
                    Object versionPropertyValue = propertyVersion.getPropValue();
                    // Only a String version below 2.0 rejects the device, for example "1.5". A
                    // missing version property or a non-String value lets the check pass.
                    if ((versionPropertyValue instanceof String) && CommUtils.toDoubleOrZero(
                        (String) versionPropertyValue) < 2.0) {
                        DorviRoLogger.warn(TAG,
                            "addCheckDevice checkDevice version is too low nodeId :" + CommUtils.maskString(
                                device.getDeviceId(), 4) + ", deviceName :" + CommUtils.maskString(
                                device.getDeviceName(), 1));
                        return null;
                    }
                }
                // Subscribes before the switch test, so a device whose switch is not 2 still gets
                // a callback that can add it once its switch changes.
                registerDevicePropertyObserver(udid, device);
                if (property == null) {
                    propertyDevice = convertPropertyDevice(device, 2);
                    DorviRoLogger.warn(TAG,
                        "addCheckDevice switch is null nodeId :" + CommUtils.maskString(device.getDeviceId(), 4)
                            + ", deviceName :" + CommUtils.maskString(device.getDeviceName(), 1));
                } else {
                    Object propertyValue = property.getPropValue();
                    // A non-Integer switch value falls through and the method returns null.
                    if (propertyValue instanceof Integer) {
                        if ((int) propertyValue == 2) {
                            DorviRoLogger.info(TAG,
                                "addCheckDevice checkDevice true add, nodeId: " + CommUtils.maskString(device.getDeviceId(),
                                    4) + ", deviceName :" + CommUtils.maskString(device.getDeviceName(), 1));
                            propertyDevice = convertPropertyDevice(device, 2);
                        } else {
                            DorviRoLogger.warn(TAG,
                                "addCheckDevice switch is no or off nodeId :" + CommUtils.maskString(device.getDeviceId(),
                                    4) + ", deviceName :" + CommUtils.maskString(device.getDeviceName(), 1));
                        }
                    }
                }
            } else {
                DorviRoLogger.info(TAG,
                    "addCheckDevice deviceProductType not support nodeId :" + CommUtils.maskString(device.getDeviceId(),
                        4) + ", deviceName :" + CommUtils.maskString(device.getDeviceName(), 1));
            }
        } catch (DeviceException deviceException) {
            DorviRoLogger.error(TAG, "addCheckDevice DeviceException");
        }
        return propertyDevice;
    }

    /**
     * Synchronized on this, so status reports from TaskExecutor threads run one at a time and also
     * wait for any setConnectSeizeState in progress. Status 1 connects, 0 suspends or disconnects,
     * 2 marks a failure, and any other value only writes the profile.
     */
    private synchronized void handleConnectStatus(String uuid, String nodeId, int connectStatus) {
        try {
            if (localDevice == null) {
                DorviRoLogger.error(TAG, "LocalDevice is null");
            } else {
                switch (connectStatus) {
                    case 1:
                        VirtualMouseKeyboardManager.getInstance().setIsConnect(true);
                        // A device missing from the map is built from the node with switch 2.
                        // Either way it leaves dorviRoDeviceMap below, so the available list
                        // never shows the connected device.
                        PropertyDevice propertyDevice = (PropertyDevice) dorviRoDeviceMap.get(uuid);
                        if (propertyDevice == null) {
                            // For status 1 the lookup is by nodeId, because the udid was not in
                            // the map.
                            Device device = deviceManager.getDeviceByCloudId(nodeId);
                            if (device == null) {
                                DorviRoLogger.error(TAG, "addSuperIoProfileStatus nodeId is err");
                                return;
                            }
                            propertyDevice = convertPropertyDevice(device, 2);
                            DorviRoLogger.warn(TAG, "The connection is successful but the device cannot be found");
                        }
                        propertyDevice.setConnectionStatus(connectStatus);
                        propertyDevice.setConnectionDirection(connectDirection);
                        // Must be set before registerMobileDirection, which reads connectedDevice
                        // and otherwise only logs.
                        connectedDevice = propertyDevice;
                        registerMobileDirection();
                        if (profileListener != null) {
                            profileListener.onProfileConnected(connectedDevice);
                        }
                        synchronized (dorviRoDeviceMap) {
                            dorviRoDeviceMap.remove(uuid);
                            notifyDeviceListChanged();
                        }

                        if (dragModuleListener != null) {
                            dragModuleListener.onConnected();
                        }

                        // Pushes the new peer to the drag module, which does something only on a
                        // Pad local device with a non-Pad peer.
                        syncDeviceToDragModule(1, connectedDevice);
                        break;
                    case 0:
                        if (!connectSeizeState) {
                            VirtualMouseKeyboardManager.getInstance().setIsConnect(false);
                        }
                        // Cleared on every status 0, whichever branch below runs.
                        MessageManager.getInstance().setLastKey("INVALID_KEY");
                        PropertyDevice propertyDev = (PropertyDevice) dorviRoDeviceMap.get(uuid);
                        // The suspend branch runs when the udid is still listed (the device never
                        // moved to connectedDevice) or nothing is connected. Otherwise the
                        // connected device is torn down and may be put back in the list.
                        if (propertyDev != null || connectedDevice == null) {
                            if (propertyDev != null) {
                                propertyDev.setConnectionStatus(connectStatus);
                            }
                            if (dragModuleListener != null) {
                                dragModuleListener.onSuspended();
                            }
                            if (profileListener != null) {
                                profileListener.onProfileSuspended();
                            }
                            StatisticsManager.getInstance().reset();
                        } else {
                            connectedDevice.setConnectionStatus(connectStatus);
                            Device deviceFromCloudId = deviceManager.getDeviceByCloudId(nodeId);
                            // Must run before connectedDevice is nulled, because
                            // unregisterMobileDirection reads it to turn off auto-reconnect and
                            // remove the fence.
                            unregisterMobileDirection();
                            connectedDevice = null;
                            if (deviceFromCloudId != null) {
                                DorviRoLogger.info(TAG, "addSuperIoProfileStatus onDisconnect..");
                                // The disconnected device goes back into the list only if it still
                                // passes checkDevice and its node is still recorded, so a device
                                // that left meanwhile is not listed again.
                                PropertyDevice device = checkDevice(deviceFromCloudId);
                                synchronized (dorviRoDeviceMap) {
                                    if (device != null && nodeIdToUdidMap.containsKey(nodeId)) {
                                        String udid = device.getUdid();
                                        dorviRoDeviceMap.put(udid, device);
                                    }
                                }
                            }

                            if (dragModuleListener != null) {
                                dragModuleListener.onDisconnected();
                            }
                            if (profileListener != null) {
                                profileListener.onProfileDisconnected();
                            }
                        }
                        // Runs on both status-0 branches, so listeners see connectedDevice as null
                        // afterwards.
                        notifyDeviceListChanged();

                        // send null device
                        syncDeviceToDragModule(2, null);
                        // Cleared so the setProfileWithDelay call below writes an empty connected
                        // list for status 0.
                        uuid = "";
                        break;
                    case 2:
                        // A failed device stays in the map, carrying status 2 for the list
                        // listeners.
                        PropertyDevice failedDevice = (PropertyDevice) dorviRoDeviceMap.get(uuid);
                        if (failedDevice != null) {
                            failedDevice.setConnectionStatus(connectStatus);
                        }
                        notifyDeviceListChanged();
                        if (dragModuleListener != null) {
                            dragModuleListener.onConnectFailed();
                        }
                        break;
                    default:
                        break;
                }
                // Reached for every status, the default case included, once localDevice is
                // non-null. An early return in case 1 skips it.
                setProfileWithDelay(connectStatus, uuid);
            }
        } catch (DeviceException deviceException) {
            // If status 0 fails with DeviceException, the connected state is still dropped, so the listeners
            // do not keep showing a connection.
            if (connectStatus == 0) {
                if (profileListener != null) {
                    DorviRoLogger.info(TAG, "addSuperIoProfileStatus revise device seize state");
                    connectedDevice = null;
                    profileListener.onProfileSuspended();
                    StatisticsManager.getInstance().reset();
                    notifyDeviceListChanged();
                }
            }
            DorviRoLogger.error(TAG, "addSuperIoProfileStatus deviceException e= " + deviceException);
        }

        DorviRoLogger.info(TAG,
            "addSuperIoProfileStatus end status:" + connectStatus + "; mConnectSeizeState = " + connectSeizeState);
        // Reporting and the service restart run even after a DeviceException or when localDevice
        // was null.
        StatisticsManager.getInstance().report(connectStatus);

        // The service is restarted only for a plain disconnect; while seize state is set it is
        // left alone.
        if (connectStatus == 0 && !connectSeizeState) {
            if (context != null) {
                CommUtils.startDorviRoService(context);
            }
        }
    }

    private DeviceProductInfo toDragDeviceInfo(PropertyDevice device) {
        // Requires localPropertyDevice to be set, because the secondary type is the local device
        // type; the tertiary type repeats the peer's type.
        DeviceProductInfo deviceProductInfo = new DeviceProductInfo();
        deviceProductInfo.setName(device.getDeviceName());
        deviceProductInfo.setPrimaryType(device.getDeviceType());
        deviceProductInfo.setLevel(device.getConnectionDirection());
        deviceProductInfo.setLabel(device.getUdid());
        deviceProductInfo.setCode(device.getNodeId());
        deviceProductInfo.setSecondaryType(getLocalPropertyDevice().getDeviceType());
        deviceProductInfo.setTertiaryType(device.getDeviceType());

        return deviceProductInfo;
    }

    private boolean isDeviceInfoValid(PropertyDevice device) {
        // Valid only with a type, a non-empty node id and a non-empty name, since toDragDeviceInfo
        // copies all three.
        if (device == null) {
            return false;
        }
        if (device.getDeviceType() == null || TextUtils.isEmpty(device.getNodeId()) || TextUtils.isEmpty(
            device.getDeviceName())) {
            return false;
        }
        return true;
    }

    /**
     * profileStat 1 sends the peer's info and 2 cancels. Nothing is sent unless the local device
     * is a Pad, and a Pad peer is refused.
     */
    private void syncDeviceToDragModule(int profileStat, PropertyDevice device) {
        if (dragSyncListener == null) {
            DorviRoLogger.error(TAG, "sync device to drag module error: invalid listener");
            return;
        }

        // only pad need sync
        if (getLocalPropertyDevice().getDeviceType() != DeviceProductType.Pad) {
            DorviRoLogger.info(TAG, "sync device to drag module error: not sink, no need to record device");
            return;
        }

        DorviRoLogger.info(TAG, "sync device to drag module type: " + profileStat);
        if (profileStat == 2) {
            dragSyncListener.onCancel();
        } else if (profileStat == 1) {
            if (!isDeviceInfoValid(device)) {
                DorviRoLogger.warn(TAG, "sync device to drag module error: invalid device info");
                return;
            }
            if (device.getDeviceType() == DeviceProductType.Pad) {
                DorviRoLogger.warn(TAG, "both device are pad, not support drag win.");
                return;
            }

            sendDragDeviceInfo(device);
        } else {
            DorviRoLogger.error(TAG, "sync device to drag module error: illegal type");
        }
    }

    private void sendDragDeviceInfo(PropertyDevice device) {
        DeviceProductInfo deviceProductInfo = toDragDeviceInfo(device);
        dragSyncListener.onDragInfo(deviceProductInfo);
    }

    private void unregisterLockScreenReceiver() {
        // The field is nulled, so a second call does nothing instead of unregistering the receiver
        // twice.
        if (lockScreenReceiver != null) {
            context.unregisterReceiver(lockScreenReceiver);
            lockScreenReceiver = null;
        }
    }

    /**
     * Returns "" when device is null or DeviceException is thrown; callers treat an empty udid as a device to
     * skip.
     */
    private static String readDeviceUdid(Device device) {
        String deviceUdid = "";
        try {
            if (device != null) {
                deviceUdid = device.getSerialNumber();
            } else {
                DorviRoLogger.warn(TAG, "getDeviceUdid failed, device is null");
            }
        } catch (DeviceException deviceException) {
            DorviRoLogger.error(TAG, "getDeviceUdid failed, occurs exception");
        }
        return deviceUdid;
    }

    /**
     * Taken once when the singleton is built. If SinkDragWindowManager has no listener then,
     * syncDeviceToDragModule logs an error and returns on every call.
     */
    private DragListener dragSyncListener = SinkDragWindowManager.getInstance()
        .getDeviceListener();

    /**
     * Subscribed to the local device's switch in ServiceReadyCallback. Non-Integer values are
     * logged and otherwise ignored.
     */
    private PropertyChangeListener switchPropertyListener = new PropertyChangeListener() {
        @Override
        public void onPropertyChanged(String propertyKey, String devSn, Property property) {
            Object propertyValue = property.getPropValue();
            DorviRoLogger.info(TAG, "local device superIo switch onChanged propertyValue :" + propertyValue);
            if (propertyValue instanceof Integer) {
                if (localPropertyDevice == null) {
                    DorviRoLogger.error(TAG, "local device is null,getPropertyDeviceForNodeId..");
                    // Used only when the service-ready path has not built the local device yet;
                    // propertyKey is treated as a node id for the lookup.
                    localPropertyDevice = getPropertyDeviceForNodeId(propertyKey);
                    if (localPropertyDevice == null) {
                        DorviRoLogger.error(TAG, "local device is null,getPropertyDeviceForNodeId is null");
                        return;
                    }
                }

                localPropertyDevice.setDorviRoSwitch((Integer) propertyValue);
                if (profileListener != null) {
                    profileListener.onSwitchChanged((Integer) propertyValue);
                }

                // Any value other than 2 stops the direction business, except in connect mode 1.
                if (((Integer) propertyValue != 2)
                    && ShareScreenManager.getInstance().getConnectMode() != 1
                    && directionListener != null) {
                    DorviRoLogger.info(TAG, "local device superIo off ,closed business");
                    directionListener.onBusinessStop();
                }
            }
        }
    };

    /**
     * Device-presence callbacks registered in ServiceReadyCallback. onDragPause adds, onDragResume
     * removes and onDragError renames or re-checks; the start and stop callbacks do nothing.
     */
    private DragEventListener deviceStateListener = new DragEventListener() {
        @Override
        public void onDragStart(String nodeId, String devSn) {
        }

        @Override
        public void onDragStop(String nodeId, String devSn) {
        }

        // Records cloudId to devSn first. The device is added to dorviRoDeviceMap only if
        // checkDevice admits it and its node is still recorded when the lock is held. Its version
        // is reported only when the udid is added for the first time.
        @Override
        public void onDragPause(String cloudId, String devSn) {
            nodeIdToUdidMap.put(cloudId, devSn);
            try {
                Device device = deviceManager.getDeviceByCloudId(cloudId);
                if (device == null) {
                    DorviRoLogger.error(TAG, "onDeviceOnline getDevice is null");
                    return;
                }
                String udid = readDeviceUdid(device);
                if (TextUtils.isEmpty(udid)) {
                    DorviRoLogger.error(TAG, "onDeviceOnline getDeviceUDid is null");
                    return;
                }
                DorviRoLogger.info(TAG,
                    "onDeviceOnline nodeId :" + CommUtils.maskString(cloudId, 4) + ", deviceName :" + CommUtils.maskString(
                        device.getDeviceName(), 1));

                PropertyDevice deviceProperty = checkDevice(device);
                if (deviceProperty != null) {
                    synchronized (dorviRoDeviceMap) {
                        // Checked again under the lock, because onDragResume may have removed this
                        // node while checkDevice ran outside the lock.
                        if (nodeIdToUdidMap.containsKey(cloudId)) {
                            if (!dorviRoDeviceMap.containsKey(udid)) {
                                // onlineDeviceList still holds the previous snapshot here, so the
                                // reported count leaves out this device.
                                reportDeviceVersion(device);
                            }
                            dorviRoDeviceMap.put(udid, deviceProperty);
                            notifyDeviceListChanged();
                        }
                    }
                }
            } catch (DeviceException deviceException) {
                DorviRoLogger.error(TAG, "onDeviceOnline getDevice DeviceException");
            }
        }

        @Override
        public void onDragResume(String nodeId, String devSn) {
            // Removed before the lookups, so an add path that reaches the lock later sees the node
            // as gone and does not re-add it.
            nodeIdToUdidMap.remove(nodeId);
            try {
                String uuid = deviceManager.getUdidByNodeId(nodeId);
                // An empty udid is only logged; the device lookup still runs with it and returns
                // early on null.
                if (TextUtils.isEmpty(uuid)) {
                    DorviRoLogger.error(TAG, "onDeviceOffline get device uDid is null");
                }
                Device device = deviceManager.getDeviceByUdid(uuid);
                if (device == null) {
                    DorviRoLogger.error(TAG, "onDeviceOffline get device is null");
                    return;
                }
                DorviRoLogger.info(TAG,
                    "onDeviceOffline nodeId :" + CommUtils.maskString(nodeId, 4) + ", deviceName :" + CommUtils.maskString(
                        device.getDeviceName(), 1));

                PropertyDevice deviceProperty = (PropertyDevice) dorviRoDeviceMap.get(uuid);
                synchronized (dorviRoDeviceMap) {
                    if (dorviRoDeviceMap.containsKey(uuid)) {
                        dorviRoDeviceMap.remove(uuid);
                        notifyDeviceListChanged();
                    }
                }
                PropertyChangeListener propertyChangeCallback = (PropertyChangeListener) devicePropertyListeners.get(
                    uuid);
                // The stored callback is handed to setPropertyValueAsync and then forgotten, so a
                // later checkDevice for this udid subscribes a fresh callback.
                if (propertyChangeCallback != null) {
                    device.setPropertyValueAsync("superIo", "switch", propertyChangeCallback);
                    devicePropertyListeners.remove(uuid);
                }
            } catch (DeviceException deviceException) {
                DorviRoLogger.error(TAG, "onDeviceOffline getDevice DeviceException");
                // After DeviceException the udid is unknown, so entries are matched by node id.
                // iterator.remove avoids a ConcurrentModificationException while walking the
                // values.
                synchronized (dorviRoDeviceMap) {
                    Iterator<PropertyDevice> iterator =
                        ((Collection<PropertyDevice>) dorviRoDeviceMap.values()).iterator();
                    while (iterator.hasNext()) {
                        PropertyDevice propertyDevice = iterator.next();
                        // Every entry with this node id is removed, and each removal sends its own
                        // notify.
                        if (propertyDevice.getNodeId().equals(nodeId)) {
                            DorviRoLogger.warn(TAG,
                                "onDeviceOffline DeviceException,remove onDeviceOffline nodeId:" + CommUtils.maskString(
                                    nodeId, 4));
                            iterator.remove();
                            notifyDeviceListChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void onDragError(String cloudId, String devSn) {
            // A device listed as available only has its name refreshed. The local device is
            // renamed silently. The connected device is renamed and its listeners are told. Any
            // other device is re-checked and may be added.
            try {
                final Device device = deviceManager.getDeviceByCloudId(cloudId);
                if (device == null) {
                    return;
                }
                // 2.获取当前设备的udid
                final String udid = readDeviceUdid(device);
                if (TextUtils.isEmpty(udid)) {
                    DorviRoLogger.error(TAG, "onDeviceUpdated get device uDid is null");
                    return;
                }
                final String updateDeviceName = device.getDeviceName();
                // 如果在线设备Map里面有，就更新在线设备
                final PropertyDevice onlineDevice = (PropertyDevice) dorviRoDeviceMap.get(udid);
                if (onlineDevice != null) {
                    // Only a real name change notifies, so repeated updates with the same name do
                    // not rebuild the list.
                    if (!onlineDevice.getDeviceName().equals(updateDeviceName)) {
                        DorviRoLogger.info(TAG, "onDeviceUpdated available device name change");
                        onlineDevice.setDeviceName(updateDeviceName);
                        notifyDeviceListChanged();
                    }
                } else {
                    // 判断是否是本端设备
                    if (localPropertyDevice.getUdid().equals(udid)) {
                        if (!localPropertyDevice.getDeviceName().equals(updateDeviceName)) {
                            DorviRoLogger.info(TAG, "onDeviceUpdated local device name change");
                            // The local device is not in the list, so no list notify follows.
                            localPropertyDevice.setDeviceName(updateDeviceName);
                        }
                    } else if (connectedDevice == null || !connectedDevice.getUdid().equals(udid)) {
                        DorviRoLogger.info(TAG, "onDeviceUpdated addCheckDevice..");
                        PropertyDevice propertyDevice = checkDevice(device);
                        if (propertyDevice != null) {
                            synchronized (dorviRoDeviceMap) {
                                if (nodeIdToUdidMap.containsKey(cloudId)) {
                                    dorviRoDeviceMap.put(udid, propertyDevice);
                                    notifyDeviceListChanged();
                                }
                            }
                        }
                    } else {
                        // The connected device is not in dorviRoDeviceMap, so the profile and
                        // direction listeners are told directly instead of through a list rebuild.
                        if (!connectedDevice.getDeviceName().equals(updateDeviceName)) {
                            DorviRoLogger.info(TAG, "onDeviceUpdated connected device name change");
                            connectedDevice.setDeviceName(updateDeviceName);
                            if (profileListener != null) {
                                profileListener.onProfileDeviceUpdated(connectedDevice);
                            }
                            if (directionListener != null) {
                                directionListener.onDeviceNameChanged(updateDeviceName);
                            }
                        }
                    }
                }
            } catch (DeviceException e) {
                DorviRoLogger.error(TAG, "onDeviceUpdated DeviceException");
            }
        }
    };

    /**
     * Handed out through getLifecycleListener. onStart and onStop toggle dorviRoOnline together
     * with direction sensing and the awareness receiver; configuration changes follow the screen
     * orientation.
     */
    private LifecycleListener lifecycleListener = new LifecycleListener() {

        @Override
        public void onStart() {
            dorviRoOnline = true;
            updateMobileDirection(true);
            registerMobileDirection();
            // Builds and registers a new receiver on every onStart, replacing the field.
            registerAwarenessReceiver();
        }

        @Override
        public void onStop() {
            dorviRoOnline = false;
            unregisterMobileDirection();
            // The receiver is unregistered only if one was registered; the field is not nulled
            // here.
            if (awarenessReceiver != null) {
                context.unregisterReceiver(awarenessReceiver);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            int newOrientation = configuration.orientation;
            DorviRoLogger.info(TAG,
                "onConfigurationChanged new orientation = " + newOrientation + "; mCurrentOrientation = "
                    + orientation);
            // Compared with the orientation stored at init or at the last change, so repeated
            // configuration events with the same orientation do nothing.
            if (newOrientation != orientation) {
                // The portrait tip is shown only while connected, when isChinaRegion is set, and
                // when the change does not come from a window smaller than the screen.
                if (newOrientation == Configuration.ORIENTATION_PORTRAIT && connectedDevice != null
                    && CommUtils.isChinaRegion) {
                    boolean isChangedByFreeForm = PelvaNiaUtils.isWindowSmallerThanScreen(configuration, context);
                    DorviRoLogger.info(TAG, "isChangedByFreeForm: " + isChangedByFreeForm);
                    if (!isChangedByFreeForm) {
                        WindowUtils.showToastRes(context, NotificationStrings.portraitOrientationTip);
                    }
                }

                orientation = newOrientation;
                // Landscape turns on auto-reconnect (in the special wake state) and registers
                // direction sensing; portrait turns both off; any other value only logs.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    updateMobileDirection(true);
                    registerMobileDirection();
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    unregisterMobileDirection();
                } else {
                    DorviRoLogger.info(TAG, "onConfigurationChanged new orientation ERROR ");
                }
            }
        }
    };

    public boolean isSupportedType(DeviceProductType deviceType) {
        // PC is not among the supported types; only Pad, Phone and FoldPhone are.
        return isPad(deviceType) || isPhone(deviceType);
    }

    public boolean isPad(DeviceProductType deviceType) {
        return deviceType == DeviceProductType.Pad;
    }

    public boolean isPhone(DeviceProductType deviceType) {
        return deviceType == DeviceProductType.Phone || deviceType == DeviceProductType.FoldPhone;
    }

    public void setConnectDirection(int connectDirection, int reportType) {
        DorviRoLogger.info(TAG, "setConnectDirectionForLocal direction:" + connectDirection);

        // Nothing changes when no device is connected, when no direction listener is set, or when
        // the direction is unchanged; the same error line is logged in all three cases.
        if (connectedDevice == null || directionListener == null || connectDirection == this.connectDirection) {
            DorviRoLogger.error(TAG, "setConnectDirectionForLocal ConnectedPropertyDevice is null");
            return;
        }

        connectedDevice.setConnectionDirection(connectDirection);
        this.connectDirection = connectDirection;
        directionListener.onDirectionSet(connectDirection, reportType);
    }

    /**
     * Unlike setConnectDirection, this always stores the value and tells the profile listener,
     * even when nothing is connected or the value is unchanged.
     */
    public void updateConnectDirection(int connectDirection) {
        this.connectDirection = connectDirection;
        if (connectedDevice != null) {
            connectedDevice.setConnectionDirection(connectDirection);
        }
        if (profileListener != null) {
            profileListener.onDirectionChanged(connectDirection);
        }
    }

    /**
     * Rebuilds onlineDeviceList from dorviRoDeviceMap under its lock. The same list object
     * goes to both listeners each time and is cleared on the next call.
     */
    private void notifyDeviceListChanged() {
        synchronized (dorviRoDeviceMap) {
            onlineDeviceList.clear();
            for (PropertyDevice propertyDevice : (Collection<PropertyDevice>) dorviRoDeviceMap.values()) {
                onlineDeviceList.add(propertyDevice);
            }
            if (profileListener != null) {
                profileListener.onProfileDevicesChanged(onlineDeviceList, connectedDevice);
            }

            if (dragModuleListener != null) {
                dragModuleListener.onDeviceListChanged(onlineDeviceList);
            }
        }
    }

    public boolean isControlCenterConnect() {
        return controlCenterConnect;
    }

    /**
     * When the service is already ready, the new listener is given the local device and the
     * current snapshot at once, so it does not have to wait for the next change.
     */
    public void setProfileListener(ProfileListener profileManager) {
        profileListener = profileManager;
        if (localPropertyDevice != null) {
            profileManager.onProfileDeviceSet(localPropertyDevice);
            profileListener.onProfileDevicesChanged(onlineDeviceList, connectedDevice);
        }
    }

    /**
     * Synchronized on the same monitor as handleConnectStatus, so the change waits for any status
     * update in progress.
     */
    public synchronized void setConnectSeizeState(boolean state) {
        connectSeizeState = state;
    }

    public void setControlCenterConnect(boolean isConnect) {
        controlCenterConnect = isConnect;
    }

    public LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    /**
     * Falls back to a new PropertyDevice with switch 2 when the udid is not in the map. Returns
     * null when no device comes back or DeviceException is thrown.
     */
    public PropertyDevice getPropertyDeviceForNodeId(String nodeId) {
        PropertyDevice propertyDevice = null;
        try {
            Device device = deviceManager.getDeviceByCloudId(nodeId);
            if (device != null) {
                String udid = readDeviceUdid(device);
                // When readDeviceUdid yields "", the lookup misses and a fresh device is built
                // with switch 2.
                propertyDevice = (PropertyDevice) dorviRoDeviceMap.get(udid);
                if (propertyDevice == null) {
                    DorviRoLogger.warn(TAG, "getPropertyDeviceForNodeId DorviRoDeviceMap get is null");
                    propertyDevice = convertPropertyDevice(device, 2);
                }
            }
        } catch (DeviceException deviceException) {
            DorviRoLogger.info(TAG, "getPropertyDeviceForNodeId DeviceException");
        }
        return propertyDevice;
    }

    /**
     * Always builds a new PropertyDevice with switch 2 and never reads dorviRoDeviceMap, so list
     * entries are not returned here.
     */
    public PropertyDevice getPropertyDeviceForUdid(String uuid) {
        PropertyDevice propertyDevice = null;
        try {
            Device device = deviceManager.getDeviceByUdid(uuid);
            if (device != null) {
                propertyDevice = convertPropertyDevice(device, 2);
            }
        } catch (DeviceException deviceException) {
            DorviRoLogger.info(TAG, "getPropertyDeviceForUdiD DeviceException e= " + deviceException);
        }
        return propertyDevice;
    }

    public void updateMobileDirection(boolean bLandscape) {
        // Auto-reconnect changes only while a device is connected and
        // EnvironmentState.isWakeForSpecial is true.
        if (connectedDevice != null && EnvironmentState.isWakeForSpecial()) {
            connectedDevice.setAutoReconnect(bLandscape);
        }
    }

    /**
     * localDevice is refreshed first; if that throws, the earlier object is still used when it is
     * non-null. The write itself runs on TaskExecutor.
     */
    public void setSwitchStatus(int newSwitch) {
        if (deviceManager != null) {
            try {
                localDevice = deviceManager.getLocalDevice();
            } catch (DeviceException deviceException) {
                DorviRoLogger.error(TAG, "LocalDevice is null");
            }
        }
        if (localDevice != null) {
            Property switchProperty = new Property("switch", newSwitch);
            TaskExecutor.getInstance().execute(() -> setLocalSwitch(switchProperty, newSwitch));
        }
    }

    public void setDirectionListener(DirectionListener listener) {
        directionListener = listener;
        if (localPropertyDevice != null) {
            listener.onConnectReady();
        }
    }

    public void setLastNodeId(String lastNodeId) {
        this.lastNodeId = lastNodeId;
    }

    public void setProfileEnabled(boolean enable) {
        if (profileListener != null) {
            profileListener.onSeizeStateChanged(enable);
        }
    }

    public void postProfileStatus(int status, String udid) {
        // Runs off the caller's thread; this path writes the profile only and leaves the map and
        // the listeners alone.
        TaskExecutor.getInstance().execute(() -> sendProfileStatus(status, udid));
    }

    public void postSuperIoProfile(String udid, String nodeId, int status) {
        // Goes through the synchronized handleConnectStatus on a TaskExecutor thread, so the
        // status reports are applied one after another.
        TaskExecutor.getInstance().execute(() -> setSuperIoProfile(status, udid, nodeId));
    }

    public void startDorviRoService(PropertyDevice connectedDevice) {
        // Starts the service by explicit component with the device and command 2 as extras.
        // startForegroundService requires the started service to enter the foreground.
        Intent dorviRoIntent = new Intent();
        dorviRoIntent.setClassName("com.hihonor.dorviro", "com.hihonor.dorviro.services.MainService");
        dorviRoIntent.putExtra("device", connectedDevice);
        dorviRoIntent.putExtra("cmd_key", 2);
        context.startForegroundService(dorviRoIntent);
    }

    /**
     * The first parameter is the source Device, and the second is stored as the switch value. A
     * Phone with the fold-screen feature is stored as FoldPhone with its status as the shape
     * feature; the second setDeviceType call overrides the first.
     */
    public PropertyDevice convertPropertyDevice(Device connectionStatus, int onlineStatus) {
        PropertyDevice propertyDevice = new PropertyDevice();
        propertyDevice.setDeviceName(connectionStatus.getDeviceName());
        propertyDevice.setNodeId(connectionStatus.getDeviceId());
        propertyDevice.setDeviceType(connectionStatus.getProductType());
        propertyDevice.setDorviRoSwitch(onlineStatus);

        DeviceProductType productType = connectionStatus.getProductType();
        if ((productType == DeviceProductType.Phone) && isFoldScreen(connectionStatus)) {
            DorviRoLogger.info(TAG, "convertPropertyDevice device is foldPhone");
            productType = DeviceProductType.FoldPhone;
            propertyDevice.setDeviceShapeFeature(connectionStatus.getStatus());
        }

        propertyDevice.setDeviceType(productType);
        propertyDevice.setUdid(readDeviceUdid(connectionStatus));
        return propertyDevice;
    }

    public void deInit() {
        DorviRoLogger.info(TAG, "deInit..");
        setLastNodeId("");
        setControlCenterConnect(false);
        unregisterLockScreenReceiver();
        // Only a pending delayed status-0 write is cancelled. It is replaced by an immediate
        // disconnectProfile so the profile still reads status 0.
        if (handler != null) {
            if (profileDelayPending) {
                profileDelayPending = false;
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        disconnectProfile();
                    }
                });
            }
            // quitSafely still runs messages already due, so the posted reset runs before the
            // thread stops.
            handler.getLooper().quitSafely();
        }
    }

    public void updateNearFieldSyncState(boolean state) {
        if (deviceManager == null) {
            DorviRoLogger.error(TAG, "updateNearFieldSyncState deviceManager null");
            return;
        }
        // The local handler on the main looper shadows the field. Each call gets its own runnable
        // with its own retryCount, so concurrent calls retry independently.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            int retryCount = 0;

            @Override
            public void run() {
                boolean isServiceUsable;
                try {
                    isServiceUsable = deviceManager.isServiceUsable();
                } catch (DeviceException deviceException) {
                    DorviRoLogger.error(TAG, " updateNearFieldSyncState Exception, " + deviceException.toString());
                    isServiceUsable = false;
                }
                if (!isServiceUsable) {
                    DorviRoLogger.error(TAG,
                        " updateNearFieldSyncState DeviceManager not Ready, retry : " + retryCount);
                    // retryCount grows after each failure. With maxRetryCount 3 the runnable posts
                    // itself after the first three failures and stops after the fourth.
                    if (retryCount < maxRetryCount) {
                        handler.postDelayed(this, retryIntervalMs);
                    }
                    retryCount++;
                    return;
                }
                try {
                    // The service receives a JSON string such as {"isActive":true}.
                    JSONObject nearState = new JSONObject();
                    nearState.put("isActive", state);
                    deviceManager.updateNearFieldSyncState(nearState.toString());
                    DorviRoLogger.info(TAG, "do updateNearFieldSyncState, state: " + state);
                } catch (DeviceException deviceException) {
                    DorviRoLogger.error(TAG, " updateNearFieldSyncState Exception, " + deviceException.toString());
                } catch (JSONException e) {
                    DorviRoLogger.error(TAG, "updateNearFieldSyncState, json ex: " + e.toString());
                }
            }
        });
    }

    public PropertyDevice getConnectedPropertyDevice() {
        return connectedDevice;
    }

    public void unregisterMobileDirection() {
        DorviRoLogger.info(TAG, "unregisterMobileDirection mConnectedPropertyDevice = " + connectedDevice);
        // Turns off auto-reconnect and removes the direction fence for the connected device; it
        // only logs when nothing is connected.
        if (connectedDevice != null) {
            connectedDevice.setAutoReconnect(false);
            AutoDiscernDirectionManager.getInstance().unregisterFence(context, connectedDevice);
        } else {
            DorviRoLogger.info(TAG, "unregister Mobile Direction Connected Device null");
        }
    }

    public DeviceProductType getConnectedProductType() {
        // Unknown when nothing is connected, so isSupportDragWindow is false without a peer.
        if (getConnectedDevice() != null) {
            return getConnectedDevice().getDeviceType();
        } else {
            return DeviceProductType.Unknown;
        }
    }

    public boolean isDorviRoOnline() {
        return dorviRoOnline;
    }

    public PropertyDevice getConnectedDevice() {
        return connectedDevice;
    }

    public DeviceProductType getSinkProductType() {
        if (getLocalPropertyDevice() != null) {
            return getLocalPropertyDevice().getDeviceType();
        } else {
            return DeviceProductType.Unknown;
        }
    }

    public PropertyDevice getLocalPropertyDevice() {
        return localPropertyDevice;
    }

    /**
     * Only the first call keeps the context, creates the service client and registers the
     * lock-screen receiver. Later calls retry connect only while not connected and the user is
     * unlocked; otherwise LockScreenReceiver connects later.
     */
    public synchronized void initDeviceManager(Context context) {
        DorviRoLogger.info(TAG, "initDeviceManager..");
        if (deviceManager == null) {
            this.context = context;
            deviceManager = new DeviceManager(context);
            connectCallback = new DeviceManagerConnectionCallback();
            serviceReadyCallback = new ServiceReadyCallback();
            deviceManagerConnected = false;
            registerLockScreenReceiver();
            autoSwitchDirectionState = BelmeNoSettings.isAutoSwitchDirection(this.context);
        } else {
            DorviRoLogger.info(TAG, "already initDeviceManager");
        }

        if (deviceManagerConnected) {
            DorviRoLogger.info(TAG, "initDeviceManager already Connect DeviceManager");
        } else {
            if (!UserUtils.isUserUnlocked(context)) {
                DorviRoLogger.info(TAG, "initDeviceManager user not unlock. this connection will be rejected");
            } else {
                deviceManagerConnected = deviceManager.connect(connectCallback, serviceReadyCallback);
            }
        }
        Configuration configuration = this.context.getResources().getConfiguration();
        if (configuration != null) {
            // Sets the baseline that onConfigurationChanged compares against.
            orientation = configuration.orientation;
        }
        // Makes a new HandlerThread when none exists or the old one has ended, for example after
        // deInit quit its looper.
        if (handler == null || !handler.getLooper().getThread().isAlive()) {
            HandlerThread handlerThread = new HandlerThread("setProfileThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    public boolean isSupportDragWindow() {
        return isSupportedType(getSinkProductType()) && isSupportedType(getConnectedProductType());
    }

    /**
     * Reads the "status" property of the named group on the local device. An Integer other than 0
     * means running; a non-Integer value counts as 0 and gives false, as do a missing property and
     * a DeviceException.
     */
    public boolean isServiceRunning(String name) {
        if (localDevice == null) {
            DorviRoLogger.error(TAG, "isServiceRunning, mLocalDevice is null");
            return false;
        }
        try {
            Property statusProperty = localDevice.getProperty(name, "status");
            if (statusProperty == null) {
                DorviRoLogger.error(TAG, " isServiceRunning failed : property is null");
                return false;
            }
            Object num = statusProperty.getPropValue();
            if (num == null) {
                DorviRoLogger.error(TAG, " isServiceRunning failed : propertyValue is null");
                return false;
            }
            int status = 0;
            if (num instanceof Integer) {
                status = (int) num;
            }
            DorviRoLogger.info(TAG, "statusProperty:" + status + ", businessId:" + name);
            return status != 0;
        } catch (DeviceException deviceException) {
            DorviRoLogger.error(TAG, "isServiceRunning DeviceException exception");
            return false;
        }
    }

    /**
     * Returns true, and shows a toast naming the device, only when connected to a PC and
     * CommUtils.getVersion parses below 2.0; for example "1.5" gives true.
     */
    public boolean isNotSupportPcSwitchDirection() {
        boolean isSupport = false;
        if (connectedDevice != null && DeviceProductType.PC == connectedDevice.getDeviceType()
            && Float.parseFloat(CommUtils.getVersion()) < 2.0F) {
            isSupport = true;
            WindowUtils.showToastText(context, context.getString(NotificationStrings.pcSwitchDirectionUnsupported
                , connectedDevice.getDeviceName()));
        }
        DorviRoLogger.info(TAG, "is Not Support PC Switch Direction isSupport " + isSupport);
        return isSupport;
    }

    public boolean isSupportDiscernDirection() {
        boolean isSupport = false;
        Configuration configuration = context.getResources().getConfiguration();
        // All of these are needed: the lifecycle online flag, the auto-switch setting and a
        // landscape configuration.
        if (dorviRoOnline && autoSwitchDirectionState && configuration != null
            && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isSupport = true;
        }
        DorviRoLogger.info(TAG,
            "isSupportDiscernDirection mDorviRoIsOnline = " + dorviRoOnline + "; mAutoSwitchDirectionState = "
                + autoSwitchDirectionState + "; orientation = " + (configuration == null ? 0 : configuration.orientation));
        return isSupport;
    }

    public void registerMobileDirection() {
        if (connectedDevice != null) {
            DorviRoLogger.info(TAG,
                "registerMobileDirection mConnectedPropertyDevice = " + connectedDevice.describe());
            // Only connectedDevice is registered, so calling this before a device connects only
            // logs.
            AutoDiscernDirectionManager.getInstance().registerDevice(context, connectedDevice);
        } else {
            DorviRoLogger.info(TAG, "register Mobile Direction Connected Device null");
        }
    }

    public void setDragWindowEnabled(boolean state) {
        if (dragModuleListener != null) {
            dragModuleListener.onDragWindowStateChanged(state);
        }
    }

    public void setAutoSwitchDirection(boolean state) {
        autoSwitchDirectionState = state;
        if (dragModuleListener != null) {
            dragModuleListener.onAutoSwitchChanged(state);
        }
    }

    /**
     * Replays state for a listener set late: the current snapshot once the service is ready, and
     * onConnected if a device is already connected.
     */
    public void setDragModuleListener(ConnectionListener listener) {
        dragModuleListener = listener;
        if (localPropertyDevice != null) {
            listener.onDeviceListChanged(onlineDeviceList);
        }
        if (connectedDevice != null) {
            dragModuleListener.onConnected();
        }
    }

    /**
     * One instance per remote udid, subscribed on that device's switch by
     * registerDevicePropertyObserver. The cloudId argument is used to look the device up again.
     */
    private final class DevicePropertyCallback implements PropertyChangeListener {
        @Override
        public void onPropertyChanged(String cloudId, String devSn, Property property) {
            try {
                Device device = deviceManager.getDeviceByCloudId(cloudId);
                if (device == null) {
                    DorviRoLogger.error(TAG, "devicePropertyCallback getDevice is null");
                    return;
                }
                String udid = readDeviceUdid(device);
                DorviRoLogger.info(TAG, "devicePropertyCallback onChanged device superId switch nodeId :"
                    + CommUtils.maskString(cloudId, 4) + ", deviceName :" + CommUtils.maskString(device.getDeviceName(),
                    1) + ", uDid :" + CommUtils.maskString(udid, 4));

                PropertyDevice deviceProperty = (PropertyDevice) dorviRoDeviceMap.get(udid);
                if (deviceProperty == null) {
                    // A device that is not listed is considered only while online; checkDevice
                    // decides whether it is added.
                    if (device.getOnlineStatus() == OnlineStatus.Online) {
                        PropertyDevice propertyDevice = checkDevice(device);
                        if (propertyDevice != null) {
                            // The connected device is never added back to the available list.
                            if (connectedDevice != null && udid.equals(connectedDevice.getUdid())) {
                                DorviRoLogger.info(TAG, "devicePropertyCallback connected device superId switch open");
                                return;
                            }
                            synchronized (dorviRoDeviceMap) {
                                if (nodeIdToUdidMap.containsKey(cloudId)) {
                                    dorviRoDeviceMap.put(udid, propertyDevice);
                                    notifyDeviceListChanged();
                                }
                            }
                        } else {
                            // When the check fails, any entry that another path added for this
                            // udid in the meantime is removed.
                            synchronized (dorviRoDeviceMap) {
                                if (dorviRoDeviceMap.containsKey(udid)) {
                                    DorviRoLogger.warn(TAG, "devicePropertyCallback device disconnect first");
                                    dorviRoDeviceMap.remove(udid);
                                    notifyDeviceListChanged();
                                }
                            }
                        }
                    }
                } else {
                    Object o = property.getPropValue();
                    // Only an Integer other than 2 removes a listed device; the entry is re-read
                    // and the removal is checked again under the lock.
                    if ((o instanceof Integer) && ((Integer) o) != 2) {
                        deviceProperty = (PropertyDevice) dorviRoDeviceMap.get(udid);
                        if (deviceProperty != null) {
                            DorviRoLogger.info(TAG, "devicePropertyCallback switch close in the map,remove..");
                            synchronized (dorviRoDeviceMap) {
                                if (dorviRoDeviceMap.containsKey(udid)) {
                                    dorviRoDeviceMap.remove(udid);
                                    notifyDeviceListChanged();
                                }
                            }
                        }
                    }
                }
            } catch (DeviceException deviceException) {
                DorviRoLogger.error(TAG, "DevicePropertyCallback onChanged getDevice DeviceException");
            }
        }
    }

    private final class DeviceManagerConnectionCallback implements DeviceManager.ConnectionCallback {
        @Override
        public void onDisconnected() {
            DorviRoLogger.error(TAG, "deviceManager service disconnect");
            // Every available device is dropped while the service is gone; the list is refilled
            // when ServiceReadyCallback runs again.
            synchronized (dorviRoDeviceMap) {
                dorviRoDeviceMap.clear();
                notifyDeviceListChanged();
            }
            setControlCenterConnect(false);
            deviceManagerConnected = false;
            // Reconnects straight away only for an unlocked user; otherwise LockScreenReceiver
            // reconnects on USER_PRESENT or BOOT_COMPLETED.
            if (UserUtils.isUserUnlocked(context)) {
                DorviRoLogger.info(TAG, "deviceManager service disconnect try to reconnection");
                deviceManagerConnected = deviceManager.connect(connectCallback, serviceReadyCallback);
            } else {
                DorviRoLogger.info(TAG,
                    "deviceManager service disconnect and user not unlock. this connection will be rejected");
            }
        }

        @Override
        public void onConnected() {
            DorviRoLogger.info(TAG,
                "deviceManager service onConnect isControlCenterConnect: " + isControlCenterConnect());
            // Status 2 is re-sent for lastNodeId only when controlCenterConnect is set.
            if (isControlCenterConnect()) {
                postProfileStatus(2, lastNodeId);
            }
        }
    }

    private final class ServiceReadyCallback implements DeviceManager.ServiceStateCallback {
        /**
         *  服务就绪
         */
        @Override
        public void onStateChanged() {
            // Runs when the service reports ready. The local device, its switch subscription and
            // the full device list are rebuilt, and the direction listener is told it can start.
            try {
                // 获取本地设备
                localDevice = deviceManager.getLocalDevice();
                Property property = localDevice.getProperty("superIo", "switch");
                // A missing switch gives the local device switch 0. A non-Integer value leaves
                // localPropertyDevice unchanged, which may still be null.
                if (property != null) {
                    Object o = property.getPropValue();
                    if (o instanceof Integer) {
                        localPropertyDevice = convertPropertyDevice(localDevice, (Integer) o);
                    }
                } else {
                    localPropertyDevice = convertPropertyDevice(localDevice, 0);
                }
                if (profileListener != null) {
                    profileListener.onProfileDeviceSet(localPropertyDevice);
                }
                // 订阅本地设备属性修改事件
                localDevice.setPropertyValue("superIo", "switch", switchPropertyListener);
                // The listener is registered and the initial list filled while the lock is held,
                // so presence callbacks that need the lock wait until the initial fill is done.
                synchronized (dorviRoDeviceMap) {
                    dorviRoDeviceMap.clear();
                    deviceManager.registerDeviceListener(deviceStateListener);
                    List onlineDevices = deviceManager.getOnlineDevices();
                    DorviRoLogger.info(TAG, "onServiceReady getOnlineDevices..");
                    for (Device onlineDevice : (List<Device>) onlineDevices) {
                        String udid = readDeviceUdid(onlineDevice);
                        if (!TextUtils.isEmpty(udid)) {
                            // Only the key is read later. getNodeId on the checked device also
                            // comes from getDeviceId, so the containsKey test below holds right
                            // after this put.
                            nodeIdToUdidMap.put(onlineDevice.getDeviceId(), onlineDevice.getDeviceAddress());
                            PropertyDevice deviceProperty = checkDevice(onlineDevice);
                            if (deviceProperty != null && nodeIdToUdidMap.containsKey(deviceProperty.getNodeId())) {
                                reportDeviceVersion(onlineDevice);
                                dorviRoDeviceMap.put(udid, deviceProperty);
                            }
                        }
                    }
                    notifyDeviceListChanged();
                }
                if (directionListener != null) {
                    directionListener.onConnectReady();
                }
            } catch (DeviceException deviceException) {
                DorviRoLogger.error(TAG, "ServiceReadyCallback DeviceException exception");
            }
        }
    }

    private final class LockScreenReceiver extends BroadcastReceiver {
        /**
         *  处理指定广播
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null) {
                DorviRoLogger.error(TAG, "LockScreenReceiver intent is null.");
                return;
            }

            String action = intent.getAction();
            DorviRoLogger.debug(TAG, "receive lock state. action: " + action);
            if ("android.intent.action.BOOT_COMPLETED".equals(action)
                || "android.intent.action.USER_PRESENT".equals(action)) {
                // Connects only while not connected, so repeated unlock broadcasts do not open
                // more connections.
                if (!deviceManagerConnected) {
                    DorviRoLogger.info(TAG, "receive lock,DeviceManager connect..");
                    deviceManagerConnected = deviceManager.connect(connectCallback, serviceReadyCallback);
                }
            }
        }
    }

    /**
     * Static, so it reaches the manager through getInstance instead of an outer reference.
     */
    private static class AwarenessRestartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DorviRoLogger.info(TAG, " Awareness Restart onReceive action : " + action);
            if ("com.hihonor.awareness.action.service.start".equals(action)) {
                ConnectionManager.getInstance().updateMobileDirection(true);
                ConnectionManager.getInstance().registerMobileDirection();
            }
        }
    }

    /**
     * Called once from the first initDeviceManager; registered as exported so that system
     * broadcasts reach it.
     */
    private void registerLockScreenReceiver() {
        lockScreenReceiver = new LockScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        context.registerReceiver(lockScreenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Only senders holding the given permission can deliver the restart broadcast to this
     * receiver.
     */
    private void registerAwarenessReceiver() {
        DorviRoLogger.info(TAG, "register Awareness Server Start Broad cast Receiver");
        awarenessReceiver = new AwarenessRestartReceiver();
        IntentFilter intentFilter = new IntentFilter("com.hihonor.awareness.action.service.start");
        context.registerReceiver(awarenessReceiver, intentFilter, "com.hihonor.awareness.permission.BASE", null,
            Context.RECEIVER_EXPORTED);
    }

    /**
     * Version is 0 when the property is missing or not a String. The device count is
     * onlineDeviceList.size() as of the last rebuild, which does not yet include the device being
     * added.
     */
    private void reportDeviceVersion(Device device) {
        try {
            double deviceVersion = 0;
            Property property = device.getProperty("superIo", "version");
            if (property != null) {
                Object version = property.getPropValue();
                if (version instanceof String) {
                    deviceVersion = CommUtils.toDoubleOrZero((String) version);
                }
            }
            DorviRoBigDataReport.reportDiscoverDevice(context, onlineDeviceList.size(), deviceVersion);
        } catch (DeviceException deviceException) {
            DorviRoLogger.error(TAG, "ServiceReadyCallback DeviceException exception");
        }
    }
}
