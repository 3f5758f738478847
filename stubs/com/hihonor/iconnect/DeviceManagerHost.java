// Stand-in for the device-manager system service's IDeviceManager binder (package
// com.hihonor.iconnect, descriptor com.hihonor.devicemanager.device.IDeviceManager). It reads and
// answers the transactions the client sends (2 getDevices, 5 updateDevice, 7 watchDevices,
// 11 getProperty, 13 getLocalDevice, 14 queryDevice, 15 setConfig) over a plain in-memory registry
// of devices and their services' properties, keeps the IDeviceWatcher binders the app registers
// and sends them DeviceChangeNotifications (transaction 1) when a device goes online or offline,
// a property changes or the service becomes ready. A run or test fills the registry.
package com.hihonor.iconnect;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceFeature;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.GetPropertyConfig;
import com.hihonor.devicemanager.OnlineStatus;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.SecurityLevel;
import com.hihonor.devicemanager.notification.DeviceChangeNotification.DeviceChangeType;
import com.hihonor.devicemanager.notification.DeviceChangedInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.NotificationMatchType;
import com.hihonor.devicemanager.notification.OnlineStatusChangeInfo.OnlineStatusChangeType;
import com.hihonor.devicemanager.notification.ProfileChangeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class DeviceManagerHost extends Binder {
    private static final String DESCRIPTOR = "com.hihonor.devicemanager.device.IDeviceManager";

    private static final String WATCHER = "com.hihonor.devicemanager.device.IDeviceWatcher";

    /** One registered device and its services' properties (service id to property id to value). */
    public static final class Node {
        public final String nodeId;
        public final String cloudId;
        public final String udid;
        public String name;
        public String productId = "";
        public DeviceProductType productType;
        public int shape;
        public int encodeType;
        public DeviceFeature feature = DeviceFeature.NONE;
        public boolean online;
        public final List<Parcelable> onlineTypes = new ArrayList<>();
        public final Map<String, Map<String, Object>> services = new HashMap<>();

        Node(String nodeId, String cloudId, String udid, String name, DeviceProductType type) {
            this.nodeId = nodeId;
            this.cloudId = cloudId;
            this.udid = udid;
            this.name = name;
            this.productType = type;
        }
    }

    private final Map<String, Node> nodes = new LinkedHashMap<>();

    private final List<IBinder> watchers = new CopyOnWriteArrayList<>();

    private String localNodeId;

    private boolean usable = true;

    /** The service version sent back on serviceVersionKey. */
    public int version = 1;

    /** The last near-field sync state the client pushed through queryDevice. */
    public volatile String nearFieldSyncState;

    public synchronized Node addDevice(String nodeId, String cloudId, String udid, String name,
            DeviceProductType type) {
        Node node = new Node(nodeId, cloudId, udid, name, type);
        node.services.computeIfAbsent("deviceInfo", k -> new HashMap<>()).put("devName", name);
        nodes.put(nodeId, node);
        return node;
    }

    public synchronized void setLocalDevice(String nodeId) {
        localNodeId = nodeId;
    }

    public synchronized Object getPropertyValue(String nodeId, String svcId, String propId) {
        Node node = nodes.get(nodeId);
        Map<String, Object> props = node == null ? null : node.services.get(svcId);
        return props == null ? null : props.get(propId);
    }

    public int watcherCount() {
        return watchers.size();
    }

    /** Marks the service usable or not; turning usable sends ServiceReady to the watchers. */
    public void setUsable(boolean value) {
        synchronized (this) {
            usable = value;
        }
        if (value) {
            notifyWatchers("", "", DeviceChangeType.ServiceReady, null);
        }
    }

    public void setOnline(String nodeId, boolean online) {
        Node node;
        synchronized (this) {
            node = nodes.get(nodeId);
            if (node == null) {
                return;
            }
            node.online = online;
        }
        OnlineStatusChangeInfo info = make(OnlineStatusChangeInfo.CREATOR, p -> {
            p.writeParcelable(online ? OnlineStatusChangeType.ONLINE : OnlineStatusChangeType.OFFLINE, 0);
            p.writeParcelable(NotificationMatchType.MATCH_ALL, 0);
            p.writeTypedList(new ArrayList<>());
        });
        notifyWatchers(node.nodeId, node.cloudId, DeviceChangeType.DeviceOnlineStatusChange, info);
    }

    public void setProperty(String nodeId, String svcId, String propId, Object value) {
        Map<String, List<Property>> changes = new HashMap<>();
        List<Property> list = new ArrayList<>();
        list.add(new Property(propId, value));
        changes.put(svcId, list);
        applyProperties(nodeId, changes);
    }

    private void applyProperties(String nodeId, Map<String, List<Property>> changes) {
        Node node;
        List<Parcelable> profiles = new ArrayList<>();
        synchronized (this) {
            node = nodes.get(nodeId);
            if (node == null) {
                return;
            }
            for (Map.Entry<String, List<Property>> entry : changes.entrySet()) {
                Map<String, Object> props = node.services.computeIfAbsent(entry.getKey(), k -> new HashMap<>());
                for (Property property : entry.getValue()) {
                    props.put(property.getPropId(), property.getPropValue());
                    profiles.add(make(DeviceChangedInfo.CREATOR, p -> {
                        p.writeString(entry.getKey());
                        p.writeString(node.cloudId);
                        p.writeParcelable(property, 0);
                    }));
                }
            }
        }
        ProfileChangeInfo info = make(ProfileChangeInfo.CREATOR, p -> p.writeList(profiles));
        notifyWatchers(node.nodeId, node.cloudId, DeviceChangeType.DeviceProfileChange, info);
    }

    private void notifyWatchers(String nodeId, String cloudId, DeviceChangeType type, Parcelable info) {
        for (IBinder watcher : watchers) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(WATCHER);
                data.writeInt(1);
                data.writeString(nodeId);
                data.writeString(cloudId);
                data.writeParcelable(type, 0);
                data.writeParcelable(info, 0);
                data.writeInt(0);
                watcher.transact(1, data, reply, 0);
                reply.readException();
            } catch (RemoteException | RuntimeException e) {
                watchers.remove(watcher);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static <T> T make(Parcelable.Creator<T> creator, Consumer<Parcel> writer) {
        Parcel parcel = Parcel.obtain();
        try {
            writer.accept(parcel);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static Device toDevice(Node node) {
        return make(Device.CREATOR, p -> {
            p.writeString(node.nodeId);
            p.writeString(node.cloudId);
            p.writeInt(node.shape);
            p.writeString(node.productId);
            p.writeString(node.name);
            p.writeParcelable(node.productType, 0);
            p.writeList(node.onlineTypes);
            p.writeParcelable(node.online ? OnlineStatus.Online : OnlineStatus.Offline, 0);
            p.writeString("");
            p.writeParcelable(SecurityLevel.SL3, 0);
            p.writeString("");
        });
    }

    private Node find(String nodeId, String cloudId, String udid) {
        for (Node node : nodes.values()) {
            if ((nodeId != null && nodeId.equals(node.nodeId)) || (cloudId != null && cloudId.equals(node.cloudId))
                    || (udid != null && udid.equals(node.udid))) {
                return node;
            }
        }
        return null;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        boolean present = data.readInt() != 0;
        switch (code) {
            case 2:
                getDevices(present, data, reply);
                return true;
            case 5:
                updateDevice(data, reply);
                return true;
            case 7:
                data.readString();
                data.readString();
                IBinder watcher = data.readStrongBinder();
                data.readInt();
                if (watcher != null) {
                    watchers.add(watcher);
                }
                reply.writeNoException();
                return true;
            case 11:
                getProperty(data, reply);
                return true;
            case 13:
                synchronized (this) {
                    Node local = localNodeId == null ? null : nodes.get(localNodeId);
                    reply.writeNoException();
                    reply.writeInt(local == null ? 0 : 1);
                    if (local != null) {
                        toDevice(local).writeToParcel(reply, 0);
                    }
                }
                return true;
            case 14:
            case 15:
                Bundle bundle = present ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
                bundle.setClassLoader(getClass().getClassLoader());
                if (code == 15) {
                    setConfig(bundle);
                } else if (bundle.getBundle("UpdateNearFieldSyncState") != null) {
                    nearFieldSyncState = bundle.getBundle("UpdateNearFieldSyncState").getString("request");
                }
                reply.writeNoException();
                reply.writeInt(1);
                bundle.writeToParcel(reply, 0);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private synchronized void getDevices(boolean present, Parcel data, Parcel reply) {
        String name = null;
        if (present && data.readString() != null) {
            // DeviceFilter: protocol version, filter data, name
            data.readInt();
            data.createByteArray();
            name = data.readString();
        }
        // The filter's name is the id getDeviceByCloudId is handed: a node id from its callers.
        List<Device> devices = new ArrayList<>();
        for (Node node : nodes.values()) {
            if (!node.nodeId.equals(localNodeId)
                    && (name == null || name.equals(node.nodeId) || name.equals(node.cloudId))) {
                devices.add(toDevice(node));
            }
        }
        reply.writeNoException();
        reply.writeTypedList(devices);
    }

    private void getProperty(Parcel data, Parcel reply) {
        String deviceId = data.readString();
        Map<String, List<String>> filters = data.readHashMap(getClass().getClassLoader());
        data.readHashMap(Property.class.getClassLoader());
        String packageName = data.readString();
        int requestFlags = data.readInt();
        GetPropertyConfig config = data.readParcelable(GetPropertyConfig.class.getClassLoader());
        Map<String, List<Property>> result = new HashMap<>();
        ErrorCode errorCode = ErrorCode.SUCCESS;
        synchronized (this) {
            Node node = nodes.get(deviceId);
            if (node == null) {
                errorCode = ErrorCode.NO_DEVICE_EXCEPTION;
            } else if (filters != null) {
                for (Map.Entry<String, List<String>> entry : filters.entrySet()) {
                    Map<String, Object> props = node.services.get(entry.getKey());
                    List<Property> list = new ArrayList<>();
                    for (String propId : entry.getValue()) {
                        if (props != null && props.containsKey(propId)) {
                            list.add(new Property(propId, props.get(propId)));
                        }
                    }
                    result.put(entry.getKey(), list);
                }
            }
        }
        reply.writeNoException();
        reply.writeInt(1);
        reply.writeString(deviceId);
        reply.writeMap(filters);
        reply.writeMap(result);
        reply.writeString(packageName);
        reply.writeInt(requestFlags);
        reply.writeParcelable(config, 0);
        reply.writeParcelable(errorCode, 0);
    }

    private void updateDevice(Parcel data, Parcel reply) {
        String deviceId = data.readString();
        Map<String, List<Property>> properties = data.readHashMap(Property.class.getClassLoader());
        String packageName = data.readString();
        data.readStrongBinder();
        boolean known;
        synchronized (this) {
            known = nodes.containsKey(deviceId);
        }
        if (known && properties != null) {
            applyProperties(deviceId, properties);
        }
        reply.writeNoException();
        reply.writeInt(1);
        reply.writeString(deviceId);
        reply.writeMap(properties);
        reply.writeString(packageName);
        reply.writeStrongBinder(null);
        reply.writeParcelable(known ? ErrorCode.SUCCESS : ErrorCode.NO_DEVICE_EXCEPTION, 0);
    }

    private synchronized void setConfig(Bundle bundle) {
        if (bundle.containsKey("checkServiceUsableKey")) {
            bundle.putBoolean("checkServiceUsableKey", usable);
        }
        Bundle version = bundle.getBundle("serviceVersionKey");
        if (version != null) {
            version.putInt("serviceVersionValue", this.version);
        }
        Bundle udid = bundle.getBundle("getUdid");
        if (udid != null) {
            Node node = find(udid.getString("nodeId"), udid.getString("cloudIdDataKey"), null);
            if (node != null) {
                udid.putString("udid", node.udid);
            }
        }
        if (bundle.containsKey("getDeviceByUdidKey")) {
            Node node = find(null, null, bundle.getString("getDeviceByUdidKey"));
            if (node != null) {
                bundle.putParcelable("getDeviceByUdidValue", toDevice(node));
            }
        }
        Bundle feature = bundle.getBundle("getDeviceFeatureKey");
        Bundle shape = bundle.getBundle("getShapeFeatureKey");
        Bundle ids = feature != null ? feature : shape;
        Node byIds = ids == null ? null : find(ids.getString("nodeId"), ids.getString("cloudIdDataKey"), null);
        if (feature != null && byIds != null) {
            bundle.putParcelable("getDeviceFeatureValue", byIds.feature);
        }
        if (shape != null && byIds != null) {
            bundle.putInt("getShapeFeatureValue", byIds.shape);
        }
        if (bundle.containsKey("getDevNameByCloudIdKey")) {
            Node node = find(null, bundle.getString("getDevNameByCloudIdKey"), null);
            if (node != null) {
                bundle.putString("getDevNameByCloudIdValue", node.name);
            }
        }
        if (bundle.containsKey("getEncodeTypeValue")) {
            int encodeType = -1;
            for (Node node : nodes.values()) {
                if (node.productId.equals(bundle.getString("getEncodeTypeValue"))) {
                    encodeType = node.encodeType;
                }
            }
            bundle.putInt("getEncodeTypeValueResult", encodeType);
        }
    }

    /** Sends an OTA number of a device (status, progress, auto-switch, download timeout) to the watchers. */
    public void sendOtaValue(String nodeId, DeviceChangeType type, int value) {
        notifyWatchers(nodeId, "", type,
                make(com.hihonor.devicemanager.parcelabledata.ParcelableInteger.CREATOR, p -> p.writeInt(value)));
    }

    /** Sends a new (or MCU) version of a device to the watchers. */
    public void sendOtaVersion(String nodeId, DeviceChangeType type, String version, String description) {
        notifyWatchers(nodeId, "", type, make(com.hihonor.devicemanager.ota.DeviceVersion.CREATOR, p -> {
            p.writeString(version);
            p.writeString(description);
        }));
    }
}
