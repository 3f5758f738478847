package com.hihonor.devicemanager;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.devicemanager.device.DeviceGetRequest;
import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.device.PropertyGetRequest;

import app.log.LogUtils;
import app.log.PackageNames;
import app.log.StringMasker;
import app.log.ThreadUtils;
import app.log.UserUtils;
import app.log.ValueChecker;
import app.ota.DeviceVersionListener;
import app.ota.VersionCache;
import app.remote.ServiceBinder;
import devicemanager.callback.DragEventListener;
import devicemanager.callback.PropertyChangeListener;
import device.watcher.DeviceWatcher2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

/**
 * Client side of the device manager service. Every query copies the current IDeviceManager under
 * the read lock. Connect and disconnect replace that reference under the write lock, so a swap
 * waits until in-flight calls finish.
 */
public class DeviceManager {

    private static final String LOG_TAG = "DevMgr";

    /** 默认标志位 */
    private static final int DEFAULT_FLAGS = 0x1;

    /** 客户端 SDK 版本，随版本协商请求发送给服务 */
    private static final int SDK_VERSION = 0x01;

    /**
     * The read lock is shared by all service calls. The write lock is taken only when the binder
     * is attached or cleared.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /** 客户端ID，每个 Manager 实例对应一个 */
    private final String clientId = UUID.randomUUID().toString();

    /**
     * This is null until onConnected delivers a binder, and null again after onDisconnected. Every
     * query method throws SERVICE_NOT_CONNECT while it is null.
     */
    private device.watcher.DeviceManager service;

    private final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * A new cached pool is created on each connect. It runs the ConnectionCallback methods and is
     * also handed to the callback dispatcher.
     */
    private ExecutorService executor;

    private final Context context;

    private final ServiceBinder connector;

    /**
     * This dispatcher is built with this instance's clientId and the cloud flag bits taken from
     * the constructor flags.
     */
    private final DeviceWatcher2 callbackDispatcher;

    private final VersionCache listenerRegistry = new VersionCache();

    /** 主线程执行 IPC 校验标识 */
    private final AtomicBoolean mainThreadCheckEnabled = new AtomicBoolean(true);

    /**
     * Zero means the version is not known yet. getServiceVersion asks the service again while it
     * is zero, and a disconnect resets it to zero.
     */
    private int serviceVersion = 0;

    public DeviceManager(Context context) {
        this(context, DEFAULT_FLAGS);
    }

    public DeviceManager(Context context, int flags) {
        this(context, flags, "");
    }

    /**
     * Example: flags 0x310 gives cloud flag 3 and a non-zero 4-7 field, so resolvePackage gets
     * false. DEFAULT_FLAGS 0x1 gives cloud flag 0 and passes true.
     */
    public DeviceManager(Context context, int flags, String countryCode) {
        LogUtils.info(LOG_TAG, "set flags:" + flags + ",countryCode:" + countryCode + ",clientId is:"
            + StringMasker.maskDeviceName(clientId) + ",pkgName is:" + context.getPackageName());
        this.context = context;
        // 第 8-11 位传给回调分发器
        int cloudFlag = (flags >> 8) & 0xf;
        // 第 4-7 位决定服务包名的选择
        boolean authority = ((flags >> 4) & 0xf) != 0;
        // connector 传入包名
        String packageName = PackageNames.resolvePackage(context, !authority);
        // The binder also receives the full flags value and the country code unchanged.
        this.connector = new ServiceBinder(context, packageName,
                "com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE", flags, countryCode);

        this.callbackDispatcher = new DeviceWatcher2(this.clientId, cloudFlag);
    }

    /**
     * Every Device returned by the service gets this manager attached before it is handed to a
     * caller.
     */
    private void bindDevice(Device device) {
        device.manager = this;
    }

    /**
     * The service answers through setConfig by writing into the same Bundle. The reply is read
     * back under the matching value key. The result is null when the service returns no device.
     */
    private Device queryDeviceByUdid(String udid) throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle request = new Bundle();
        // The class loader lets the Bundle unmarshal the Device parcelable from the reply. Without
        // it, getParcelable cannot resolve the class.
        request.setClassLoader(getClass().getClassLoader());
        request.putString("getDeviceByUdidKey", udid);

        svc.setConfig(request);
        Device device = (Device) request.getParcelable("getDeviceByUdidValue");
        if (device != null) {
            bindDevice(device);
        }
        return device;
    }

    /**
     * Both ids are sent and the service decides which one to use. The result is never null: a
     * missing reply becomes DeviceFeature.NONE.
     */
    private DeviceFeature queryDeviceFeature(String nodeId, String cloudId)
            throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle request = new Bundle();
        request.setClassLoader(getClass().getClassLoader());
        Bundle data = new Bundle();
        data.putString("nodeId", nodeId);
        data.putString("cloudIdDataKey", cloudId);
        request.putBundle("getDeviceFeatureKey", data);

        svc.setConfig(request);
        DeviceFeature feature
                = (DeviceFeature) request.getParcelable("getDeviceFeatureValue");

        return feature == null ? DeviceFeature.NONE : feature;
    }

    /**
     * No class loader is set here because only a String is read back. The result can be null if
     * the service sets no name.
     */
    private String queryDevNameByCloudId(String cloudId)
            throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle request = new Bundle();
        request.putString("getDevNameByCloudIdKey", cloudId);

        svc.setConfig(request);
        String devName = request.getString("getDevNameByCloudIdValue");
        LogUtils.info(LOG_TAG, "getDevNameByCloudId devName: " + StringMasker.maskDeviceName(devName));
        return devName;
    }

    /**
     * A null filter is passed through as is, which is how getAllDevices asks for everything. The
     * returned list may be null. Null entries are skipped when binding but stay in the list.
     */
    private List queryDevices(DeviceFilter filter)
            throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        DeviceGetRequest request = new DeviceGetRequest(filter, context.getPackageName(), clientId);
        List devices = svc.getDevices(request);

        if (devices != null) {
            devices.stream().filter(Objects::nonNull).forEach(device -> bindDevice((Device) device));
        }

        return devices;
    }

    /**
     * The id goes in under the value key and the answer comes back under the result key. If the
     * service writes no result, getInt yields 0.
     */
    private Integer queryEncodeType(String deviceId) throws RemoteException, DeviceException {

        if (this.mainThreadCheckEnabled.get() && ThreadUtils.isMainThread()) {
            throw new DeviceException(ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR,
                    "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle request = new Bundle();
        request.putString("getEncodeTypeValue", deviceId);
        svc.setConfig(request);

        return request.getInt("getEncodeTypeValueResult");
    }

    private Device queryLocalDevice() throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Device device = svc.getLocalDevice();
        if (device != null) {
            bindDevice(device);
        }
        return device;
    }

    /**
     * The lambda cannot return a value, so the AtomicReference carries the property map out of
     * runWithReadLock.
     */
    private Map requestPropertyMap(PropertyGetRequest request) throws DeviceException {
        if (this.mainThreadCheckEnabled.get() && ThreadUtils.isMainThread()) {
            throw new DeviceException(ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR,
                    "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }
        AtomicReference reference = new AtomicReference<>(Collections.emptyMap());
        runWithReadLock(() -> queryPropertyMap(request, reference));
        return (Map) reference.get();
    }

    /**
     * A null error code counts as success. Any other non-success code is rethrown as a
     * DeviceException with the same code.
     */
    private void queryPropertyMap(PropertyGetRequest request, AtomicReference reference)
            throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        if (null == request) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "request is null");
        }
        svc.getProperty(request);
        ErrorCode errorCode = request.getErrorCode();
        if (errorCode != null && errorCode != ErrorCode.SUCCESS) {
            LogUtils.error(LOG_TAG, "getDeviceProperty errorMsg:" + errorCode.getDescription());
            throw new DeviceException(errorCode, errorCode.getDescription());
        }
        reference.set(request.getProperties());
    }

    /**
     * The udid slot is preset to the cloudId, so an entry the service leaves untouched returns the
     * input itself. An empty string comes back only when the reply has no getUdid bundle.
     */
    private String queryUdidByCloudId(String cloudId)
            throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle bundle = new Bundle();
        Bundle data = new Bundle();
        data.putString("cloudIdDataKey", cloudId);
        data.putString("udid", cloudId);

        bundle.putBundle("getUdid", data);
        svc.setConfig(bundle);
        data = bundle.getBundle("getUdid");
        return data == null ? "" : data.getString("udid");
    }

    /**
     * This uses the same preset-and-read-back scheme as queryUdidByCloudId, keyed by nodeId
     * instead.
     */
    private String queryUdidByNodeId(String nodeId) throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle bundle = new Bundle();
        Bundle data = new Bundle();
        data.putString("nodeId", nodeId);
        data.putString("udid", nodeId);

        bundle.putBundle("getUdid", data);
        svc.setConfig(bundle);
        data = bundle.getBundle("getUdid");
        return data == null ? "" : data.getString("udid");
    }

    /**
     * The flag is preset to false, so the result is true only if the service overwrites it.
     */
    private Boolean queryServiceUsable() throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle request = new Bundle();
        request.putBoolean("checkServiceUsableKey", false);
        svc.setConfig(request);

        return request.getBoolean("checkServiceUsableKey");
    }

    /**
     * This sends SDK_VERSION and clientId and caches the reply in serviceVersion. If the reply
     * bundle is missing, the previous cached value (0 after a reset) is returned.
     */
    private Integer queryServiceVersion() throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle request = new Bundle();

        Bundle data = new Bundle();
        data.putInt("sdkVersionValue", SDK_VERSION);
        data.putString("clientId", clientId);
        request.putBundle("serviceVersionKey", data);

        svc.setConfig(request);

        Bundle reply = request.getBundle("serviceVersionKey");
        if (reply != null) {
            serviceVersion = reply.getInt("serviceVersionValue");
        }
        LogUtils.info(LOG_TAG, "service version is: " + serviceVersion);
        return serviceVersion;
    }

    /**
     * The state goes through queryDevice rather than setConfig, together with the caller's package
     * name. Nothing is read back.
     */
    private void pushNearFieldSyncState(String request)
            throws RemoteException, DeviceException {

        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle bundle = new Bundle();
        Bundle data = new Bundle();
        data.putString("request", request);
        data.putString("packageName", context.getPackageName());
        bundle.putBundle("UpdateNearFieldSyncState", data);

        svc.queryDevice(bundle);
    }

    /**
     * RemoteException is converted to REMOTE_EXCEPTION here. A null error code from the service
     * counts as success.
     */
    private void setDeviceProperty(DeviceUpdateRequest request)
            throws DeviceException {
        try {
            device.watcher.DeviceManager svc = service;
            if (svc == null) {
                throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
            }

            if (null == request) {
                throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "request is null");
            }
            svc.updateDevice(request);
            ErrorCode errorCode = request.getErrorCode();
            if (errorCode != null && errorCode != ErrorCode.SUCCESS) {
                LogUtils.error(LOG_TAG, "setDeviceProperty failed, errorCode:" + errorCode.getDescription());
                throw new DeviceException(errorCode, errorCode.getDescription());
            }
            LogUtils.info(LOG_TAG, "setDeviceProperty succeed.");
        } catch (RemoteException exception) {
            LogUtils.error(LOG_TAG, "setDeviceProperty, error: " + exception.getLocalizedMessage());
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
        }
    }

    /**
     * RemoteException becomes DeviceException(REMOTE_EXCEPTION). A DeviceException from the
     * supplier passes through unchanged. The read lock is released on every path.
     */
    private Object callWithReadLock(RemoteSupplier method) throws DeviceException {
        lock.readLock().lock();
        try {
            return method.get();
        } catch (RemoteException exception) {
            LogUtils.warn(LOG_TAG, "catch a remote Exception:" + exception.getMessage());
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * This is the void counterpart of callWithReadLock, with the same exception mapping and the
     * same unlock guarantee.
     */
    private void runWithReadLock(RemoteAction method) throws DeviceException {
        lock.readLock().lock();
        try {
            method.run();
        } catch (RemoteException exception) {
            LogUtils.warn(LOG_TAG, "catch a remote Exception:" + exception.getMessage());
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * This blocks until no read-locked call is running, then runs the body exclusively.
     */
    private void runWithWriteLock(Runnable method) {
        lock.writeLock().lock();
        try {
            method.run();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * This runs on the calling thread and blocks until the service replies. While the check is
     * enabled, it is refused on the main thread.
     */
    private void setDevicePropertyAsync(DeviceUpdateRequest request)
            throws DeviceException {

        if (this.mainThreadCheckEnabled.get() && ThreadUtils.isMainThread()) {
            throw new DeviceException(ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR,
                    "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }

        runWithReadLock(() -> {
            setDeviceProperty(request);
        });
    }

    /**
     * Get the device service version, used between different client and server
     * to make sure the capability matched.
     *
     * @return Device service version
     * @throws DeviceException if no service manager is connected
     */
    public int getServiceVersion() throws DeviceException {
        // This is also called from onServiceBound while the write lock is held. That works because
        // the holder of a ReentrantReadWriteLock write lock may also take the read lock. If the
        // service itself reports 0, every call queries again.
        return serviceVersion != 0
                ? serviceVersion
                : (int) callWithReadLock(this::queryServiceVersion);
    }

    /**
     * Get device name via the cloud device id.
     *
     * @param cloudId cloud device id
     * @return device name
     */
    String getDevNameByCloudId(String cloudId) {
        // An empty id or a failed call both yield an empty string. A successful call may still
        // return null.
        String devName = "";
        if (!ValueChecker.isNonEmptyString(cloudId)) {
            LogUtils.error(LOG_TAG, "cloudId is null");
            return devName;
        }

        try {
            return (String) callWithReadLock(() -> this.queryDevNameByCloudId(cloudId));
        } catch (DeviceException exception) {
            LogUtils.error(LOG_TAG, "getDevNameByCloudId: remote exception: " + exception.getMessage());
        }
        return devName;
    }

    /**
     * Returns the {@link Device} with the specified cloud device id.
     *
     * @param cloudId Specified cloud device id.
     * @return {@link Device} with the specified cloud device id.
     * @throws DeviceException if an exception occurred during the query or
     *                         if the service is not connected
     */
    public Device getDeviceByCloudId(String cloudId)
            throws DeviceException {
        if (!ValueChecker.isNonEmptyString(cloudId)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        // The cloudId is used as the filter name. The first match is returned, or null if none.
        List devices = getDevices(new DeviceFilter.Builder().setName(cloudId).build());
        return devices != null && !devices.isEmpty() ? (Device) devices.get(0) : null;
    }

    /**
     * Returns the {@link Device} with the specified udid.
     *
     * @param udid the udid of the {@link Device} to return.
     * @return {@link Device} with the specified udid.
     * @throws DeviceException if an exception occurred during the query or
     *                         if the service is not connected
     */
    public Device getDeviceByUdid(String udid)
            throws DeviceException {
        if (!ValueChecker.isNonEmptyString(udid)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        return (Device) callWithReadLock(() -> {
            return this.queryDeviceByUdid(udid);
        });
    }

    /**
     * Query the supported feature of the device.
     *
     * @param nodeId  device id inside the application
     * @param cloudId device's cloud device id
     */
    DeviceFeature getDeviceFeature(String nodeId, String cloudId) {
        // Either id is enough. The query is skipped only when both are empty.
        if (TextUtils.isEmpty(nodeId) && TextUtils.isEmpty(cloudId)) {
            LogUtils.warn(LOG_TAG, "getDeviceFeature: node id and cloud id are empty");
            return DeviceFeature.NONE;
        }
        try {
            return (DeviceFeature) callWithReadLock(() -> {
                return this.queryDeviceFeature(nodeId, cloudId);
            });
        } catch (DeviceException exception) {
            LogUtils.error(LOG_TAG, "getDeviceFeature: remote exception: " + exception.getMessage());
        }
        return DeviceFeature.NONE;
    }

    /**
     * Methods for querying the device name
     *
     * @param deviceId device ID
     * @return device name
     */
    String getDeviceName(String deviceId) {
        try {
            // The name is the devName property of the deviceInfo group. A missing or non-string
            // value, or any DeviceException, yields an empty string.
            Property prop = getProperty(deviceId,
                    "deviceInfo",
                    "devName",
                    null);

            if (!ValueChecker.hasStringValue(prop)) {
                LogUtils.error(LOG_TAG, "getDeviceName: invalid device name property");
                return "";
            }

            LogUtils.info(LOG_TAG, "getDeviceName, nodeId:"+ StringMasker.maskIdentifier(deviceId)+ ", get name:"
                    + StringMasker.maskName((String) prop.getPropValue()));
            return (String) prop.getPropValue();
        } catch (DeviceException exception) {
            LogUtils.error(LOG_TAG, "getDeviceName: catch exception: " + exception.getLocalizedMessage());
        }

        return "";
    }

    /**
     * Returns a list of all devices.
     *
     * @return a list of all devices.
     * @throws DeviceException if an exception occurred during the query or
     *                         if the service is not connected
     */
    public List getAllDevices() throws DeviceException {
        return getDevices(null);
    }


    /**
     * Returns a list of filtered devices.
     * Use this method when the caller want to obtain an filtered device list
     * instead of the complete list.
     *
     * @return a list of filtered devices.
     * @throws DeviceException if an exception occurred during the query or
     *                         if the service is not connected.
     */
    public List getDevices(DeviceFilter filter) throws DeviceException {
        // Devices in the result already have this manager attached.
        return (List) callWithReadLock(() -> this.queryDevices(filter));
    }

    /**
     * 获取设备的解析类型
     * @param deviceId
     * @return 解析类型
     * @throws DeviceException
     */
    int getEncodeType(String deviceId) throws DeviceException {
        // The main-thread rejection from queryEncodeType reaches the caller as a DeviceException.
        return (int) callWithReadLock(() -> {
            return this.queryEncodeType(deviceId);
        });
    }

    /**
     * 获取本机设备
     * @return device
     * @throws DeviceException
     */
    public Device getLocalDevice() throws DeviceException {
        return (Device) callWithReadLock(() -> {
            return this.queryLocalDevice();
        });
    }

    /**
     * Returns all online devices.
     *
     * @return a list of online devices.
     * @throws DeviceException if an exception occurred during the query or
     *                         if the service is not connected
     */
    public List getOnlineDevices() throws DeviceException {
        // A null list from the service becomes an empty list. Null entries are dropped because
        // isOnline rejects them.
        Collection devices = getAllDevices();
        if (devices != null) {
            return (List) devices.stream().filter((device) -> {
                return isOnline((Device) device);
            }).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns a property of the specified device.
     *
     * @param propertyName Property name
     * @return {@link Property}
     * @throws DeviceException if the query failed
     */
    Property getProperty(String cloudId, String propertyGroup, String propertyName, GetPropertyConfig config)
            throws DeviceException {
        // This returns the first property of the group, or null when the group is missing or
        // empty.
        List props = getPropertyList(cloudId, propertyGroup, Collections.singletonList(propertyName), config);
        return props != null && !props.isEmpty() ? (Property) props.get(0) : null;
    }

    /**
     * Get the properties of the specific group of the device.
     * Compared with {@link #getProperty},
     * this method support request a batch of properties of a properties group.
     *
     * @param deviceId      device id
     * @param propertyGroup properties' group
     * @param propertyNames properties name list
     * @param config        read properties config
     * @return properties' list
     * @throws DeviceException if failed
     */
    List getPropertyList(String deviceId, String propertyGroup, List propertyNames,
                         GetPropertyConfig config) throws DeviceException {
        // The request map holds a single entry, group to names. The reply is keyed by group too,
        // so the result is null if the service omits the group.
        Map inputParams = new HashMap();
        inputParams.put(propertyGroup, propertyNames);
        Map outMap = requestProperties(deviceId, inputParams, 0, config);
        return (List) outMap.get(propertyGroup);
    }

    /**
     * This method queries the specified properties set according to the specified device identifier and properties
     * filter.
     * This call waits until the data is returned.
     *
     * @param deviceId       device identifier
     * @param properties     properties entry attributes
     * @param getPropRequest properties get type
     * @return map result
     * @throws DeviceException if the service is not connected
     */
    Map requestProperties(String deviceId, Map properties, int getPropRequest, GetPropertyConfig config)
            throws DeviceException {
        // The caller's package name is sent with the request, and getPropRequest is passed on as
        // the request flags.
        PropertyGetRequest request = new PropertyGetRequest(deviceId);
        request.setFilters(properties);
        request.setPropertyName(context.getPackageName());
        request.setFlags(getPropRequest);
        request.setConfig(config);

        return requestPropertyMap(request);
    }

    /**
     * 获取设备的外形信息
     * @param nodeId nodeId
     * @param cloudId 该设备在云空间的id
     * @return 错误返回：-1
     */
    int getShapeFeature(String nodeId, String cloudId) {
        // -1 means empty ids or a failed call. A reply without the value key gives 0 through
        // getInt.
        if (TextUtils.isEmpty(nodeId) && TextUtils.isEmpty(cloudId)) {
            LogUtils.warn(LOG_TAG, "getShapeFeature: node id and cloud id are empty");
            return -1;
        }
        try {
            return (int) callWithReadLock(() -> {
                return this.queryShapeFeature(nodeId, cloudId);
            });
        } catch (DeviceException exception) {
            LogUtils.error(LOG_TAG, "getShapeFeature: remote exception: " + exception.getMessage());
        }
        return -1;
    }

    private Integer queryShapeFeature(String nodeId, String cloudId)
            throws RemoteException, DeviceException {
        device.watcher.DeviceManager svc = service;
        if (svc == null) {
            throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
        }

        Bundle request = new Bundle();
        request.setClassLoader(getClass().getClassLoader());
        Bundle data = new Bundle();
        data.putString("nodeId", nodeId);
        data.putString("cloudIdDataKey", cloudId);
        request.putBundle("getShapeFeatureKey", data);

        svc.setConfig(request);
        return request.getInt("getShapeFeatureValue");
    }

    /**
     * 通过云空间deviceId获取udid
     * @param cloudId 云空间deviceId
     * @return udid
     * @throws DeviceException
     */
    public String getUdidByCloudId(String cloudId) throws DeviceException {
        if (TextUtils.isEmpty(cloudId)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        return (String) callWithReadLock(() -> {
            return this.queryUdidByCloudId(cloudId);
        });
    }

    /**
     * 通过nodeId获取udid
     * @param nodeId DeviceProfile deviceId
     * @return udid
     * @throws DeviceException
     */
    public String getUdidByNodeId(String nodeId) throws DeviceException {
        if (TextUtils.isEmpty(nodeId)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        return (String) callWithReadLock(() -> {
            return this.queryUdidByNodeId(nodeId);
        });
    }
    /**
     * Sets the device listener that will be used to receive notifications when device state change.
     *
     * @param listener The {@link DragEventListener} object used to receive device state change events.
     * @throws DeviceException if the listener is null.
     */
    public void registerDeviceListener(DragEventListener listener) throws DeviceException {
        // Only null is rejected here. Storing the listener is left to the callback dispatcher.
        if (listener == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        this.callbackDispatcher.addObserver(listener);
    }

    /**
     * Registers a {@link DeviceVersionListener} to receive the OTA events of a device.
     *
     * @param nodeId   device identifier
     * @param listener The {@link DeviceVersionListener} object.
     * @throws DeviceException if a parameter is invalid.
     */
    public void registerDeviceVersionListener(String nodeId, DeviceVersionListener listener) throws DeviceException {
        this.callbackDispatcher.registerOtaListener(nodeId, listener);
    }

    /**
     * Registers an {@link PropertyChangeListener} to monitor properties changes.
     *
     * @param deviceId       device identifier
     * @param propertyId     support single properties info
     * @param subscribeType  subscribe type
     * @param propertyObject The {@link PropertyChangeListener} object.
     * @throws DeviceException if a parameter is invalid.
     */
    void subscribe(String deviceId, String propertyId, String subscribeType, PropertyChangeListener propertyObject)
            throws DeviceException {
        // All four arguments are required, and the device id must pass ValueChecker as a non-empty
        // string.
        if (!ValueChecker.isNonEmptyString(deviceId) || TextUtils.isEmpty(propertyId)
                || TextUtils.isEmpty(subscribeType) || (propertyObject == null)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        this.callbackDispatcher.registerPropertyObserver(deviceId, propertyId, subscribeType, propertyObject);
    }

    /***
     * Modifies the specified properties of the specified group of the device.
     * @param deviceId    device id
     * @param propertyId  properties' group id
     * @param values     properties value
     * @throws DeviceException if failed, {@link ErrorCode#INVALID_ARGUMENT} if a parameter is invalid.
     */
    void setPropertyValues(String deviceId, String propertyId, List values) throws DeviceException {
        // An empty values list is rejected along with null.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(propertyId) || (values == null) || values.isEmpty()) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        DeviceUpdateRequest request = new DeviceUpdateRequest.Builder(deviceId, context.getPackageName())
                .addProperties(propertyId, values).build();
        setDevicePropertyAsync(request);
    }

    /***
     * Modifies the specified properties of the specified group of the device.
     * @param deviceId    device id
     * @param groupID     properties' group id
     * @param property    properties
     * @throws DeviceException if failed, {@link ErrorCode#INVALID_ARGUMENT} if a parameter is invalid.
     */
    void setProperty(String deviceId, String groupID, Property property) throws DeviceException {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(groupID) || (property == null)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        DeviceUpdateRequest request = new DeviceUpdateRequest.Builder(deviceId, context.getPackageName())
                .addProperty(groupID, property).build();
        setDevicePropertyAsync(request);
    }

    /**
     * Cancels monitoring for changes to the specified properties set.
     *
     * @param deviceId       device identifier
     * @param propGroupType  properties group
     * @param subscribeType  subscribe type
     * @param propertyObject The {@link PropertyChangeListener} object, which is previously registered.
     * @throws DeviceException if a parameter is invalid.
     */
    void unsubscribe(String deviceId, String propGroupType, String subscribeType, PropertyChangeListener propertyObject)
            throws DeviceException {
        if (!ValueChecker.isNonEmptyString(deviceId) || TextUtils.isEmpty(propGroupType)
                || TextUtils.isEmpty(subscribeType) || (propertyObject == null)) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        this.callbackDispatcher.unregisterPropertyObserver(deviceId, propGroupType, subscribeType, propertyObject);
    }

    /**
     * Sends the near field sync state to the service.
     *
     * @param request near field sync state request
     * @throws DeviceException if the service is not connected.
     */
    public void updateNearFieldSyncState(String request)
            throws DeviceException {
        LogUtils.info(LOG_TAG, "UpdateNearFieldSyncState");
        // Unlike the property calls, this has no main-thread check.
        runWithReadLock(() -> {
            pushNearFieldSyncState(request);
        });
    }

    /**
     * Determines whether the service can be used with the application
     *
     * @return true if the application can use the service, otherwise false.
     * @throws DeviceException if an exception occurred during the query.
     */
    public boolean isServiceUsable() throws DeviceException {
        Boolean queryResult = (Boolean) callWithReadLock(() -> {
            return this.queryServiceUsable();
        });
        // A null result is reported as false.
        return queryResult != null && queryResult.booleanValue();
    }

    /**
     * ConnectionCallback
     * Notified on the executor when the service connection is established or terminated.
     */
    public interface ConnectionCallback {
        /**
         * Called when the connection to the service is terminated.
         */
        void onDisconnected();

        /**
         * Called when the connection to the service is established.
         */
        void onConnected();
    }

    /**
     * Listener handed to the callback dispatcher while the service is connected.
     */
    public interface ServiceStateCallback {
        /**
         * The dispatcher receives this listener as its ready listener on connect and has it
         * cleared on disconnect.
         */
        void onStateChanged();

    }

    /**
     * connect
     * Connect must be the first interface to call.
     *
     * @param connectionCallback connectionCallback
     * @return the result of the bind request
     */
    public boolean connect(ConnectionCallback connectionCallback, ServiceStateCallback listener) {
        return connectWithTag(connectionCallback, listener, "");
    }

    /**
     * connectWithTag
     * Connect must be the first interface to call.
     * use tag category different scene of the same package
     *
     * @param connectionCallback connectionCallback
     * @return the result of the bind request
     */
    public boolean connectWithTag(ConnectionCallback connectionCallback, ServiceStateCallback listener,
                                  String tag) {
        // Binding is refused before the user unlocks. In that case no executor is created and
        // false is returned.
        if (!UserUtils.isUserUnlocked(context)) {
            LogUtils.warn(LOG_TAG, "user not unlock,reject");
            return false;
        }
        this.executor = Executors.newCachedThreadPool();
        return connector.bind(new ServiceBinder.ServiceCallback() {
            @Override
            public void onConnected(IBinder binder) {
                LogUtils.info(LOG_TAG, "clientId is: " + StringMasker.maskDeviceName(clientId));
                // A null binder is ignored: the service stays null and onConnected is never
                // delivered to the caller.
                if (null == binder) {
                    LogUtils.error(LOG_TAG, "binder is null in onEstablished");
                    return;
                }
                // The new service is installed under the write lock, so queries started on the old
                // binder finish first.
                runWithWriteLock(() -> {
                    onServiceBound(binder, listener);
                });

                // Callbacks run on the executor, not the binder thread, and are skipped once the
                // executor is shut down.
                if (connectionCallback != null && !executor.isShutdown()) {
                    executor.execute(connectionCallback::onConnected);
                }
            }

            @Override
            public void onDisconnected() {
                // The ready listener is detached before the service reference is cleared.
                callbackDispatcher.setReadyListener(null);
                // Clearing the version as well forces renegotiation on the next connection.
                runWithWriteLock(() -> onServiceCleared());
                // 通知上层
                if (connectionCallback != null && !executor.isShutdown()) {
                    executor.execute(connectionCallback::onDisconnected);
                }
            }

            private void onServiceCleared() {
                service = null;
                serviceVersion = 0;
            }

            private void onServiceBound(IBinder binder,
                                        ServiceStateCallback listener) {
                // The service must be assigned before the dispatcher starts and before
                // getServiceVersion, which reads this field. A failed version exchange is only
                // logged, and the connection is still reported.
                service = device.watcher.DeviceManager.Stub.asInterface(binder);
                callbackDispatcher.setReadyListener(listener);
                callbackDispatcher.setExecutorService(executor);
                callbackDispatcher.start2(service);
                try {
                    getServiceVersion();
                } catch (DeviceException exception) {
                    LogUtils.error(LOG_TAG, "exchangeVersion failed: " + exception.getErrorCode());
                }
            }
        }, tag);
    }

    /**
     * Check whether the device is online.
     *
     * @param device Specified {@link Device} object be checked
     * @return true if the device is not null and online
     */
    private static boolean isOnline(Device device) {
        // A null device counts as offline.
        return (device != null && device.getOnlineStatus() == OnlineStatus.Online);
    }

    /**
     * Runnable cannot throw RemoteException, so this interface lets lambdas make binder calls
     * directly.
     */
    private interface RemoteAction {
        void run() throws RemoteException, DeviceException;
    }

    /**
     * This is the value-returning form of RemoteAction, with the same checked exceptions.
     */
    private interface RemoteSupplier {
        Object get() throws RemoteException, DeviceException;
    }
}
