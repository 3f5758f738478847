/*
 * Tracks which side of this phone each registered peer device is on, using one awareness fence per
 * device, and passes the side of the connected device to ConnectionManager. registerDevice stores
 * the device in registerDeviceMap under its fence key and then unregisters that key.
 * unregisterListener sees the re-register flag and calls registerMobileNetFence. Fence events map
 * "Right"/"Left" to 3/4, which handleReceiveDirection stores and forwards. Registration results
 * other than SECOND_AWARENESS are retried through DirectionHandler, and a SECOND_AWARENESS result
 * for the connected device triggers a snapshot. getDirectionDevice copies the stored side onto a
 * caller's device.
 */
package app.autoconnect;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.awareness.AwarenessClient;
import app.belmeno.CommUtils;
import app.belmeno.LogUtils;

import awareness.ipc.FenceEventListener;
import awareness.ipc.SnapshotRspListener;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.AwarenessSnapshot;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.awareness.client.serviceInterface.SnapshotResponse;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;
import com.hihonor.devicemanager.DeviceProductType;

import device.PropertyDevice;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机自动切换方向管理
 */
public class AutoDiscernDirectionManager {
    private static final String TAG = "AutoDiscernDirectionManager";

    /**
     * Working-event result checked by both listeners. On registration, any other value is treated
     * as a failure and retried. On unregistration, only this value removes the map entry.
     */
    private static final int SECOND_AWARENESS = 10000;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile AutoDiscernDirectionManager instance;

    private static final String DIRECTION = "direction";

    private static final Object lock = new Object();

    /**
     * Maps a fence key to a PropertyDevice. It is written by registerDevice, both working-event
     * listeners and handleReceiveDirection, and read by getDirectionDevice. Each entry carries the
     * retry count, the re-register flag and the last reported side. The wrapper synchronizes each
     * single get, put or remove.
     */
    private Map registerDeviceMap = Collections.synchronizedMap(new HashMap());

    /**
     * Set by init and overwritten by every registerDevice call; the retry handler and the
     * listeners use whichever context was stored last.
     */
    private Context appContext;

    private DirectionHandler handler;

    /**
     * Refreshed from ConnectionManager each time a listener needs it, so it only caches the latest
     * lookup.
     */
    private PropertyDevice connectedDevice;

    /**
     * Holds the most recent registration request; each registerMobileNetFence call replaces it.
     */
    private AwarenessRequest registerRequest;

    private WorkingEventListener workingEventListener = new WorkingEventListener.Stub() {
        @Override
        public void onWorkingEvent(WorkingEvent workingEvent) {
            LogUtils.info(TAG, "WorkingEvent: key=" + workingEvent.getFenceId() + ", result:="
                + workingEvent.getResult());
            // Events whose fence id is not in the map give a null device and are ignored by both
            // branches below.
            PropertyDevice device = (PropertyDevice) registerDeviceMap.get(workingEvent.getFenceId());
            // The count is 0 after unregisterListener resets it, so failures raise it to 1, 2 and
            // 3, each scheduling a retry. A fourth failure sees 3 + 1 = 4 and is not retried.
            if (device != null && workingEvent.getResult() != SECOND_AWARENESS) {
                // 注册失败时最多重试到第 3 次，每次间隔 30 秒
                if (device.getRegisterNetFenceNum() + 1 < 4) {
                    LogUtils.info(TAG, "WorkingEvent: key =" + workingEvent.getFenceId() + ", again register num = "
                        + (device.getRegisterNetFenceNum() + 1));
                    // The raised count is stored on the mapped device and put back, so the next
                    // failure for this key sees it.
                    device.setRegisterNetFenceNum(device.getRegisterNetFenceNum() + 1);
                    registerDeviceMap.put(workingEvent.getFenceId(), device);
                    // Message 2 carries the device to DirectionHandler, which registers it again
                    // after the 30 s delay. handler exists only after init, so init must have run
                    // before a failure is reported.
                    Message message = handler.obtainMessage(2);
                    message.obj = device;
                    handler.sendMessageDelayed(message, 30000L);
                    // Returning skips the snapshot branch. Once retries are used up, control falls
                    // through, but the result is still not SECOND_AWARENESS, so nothing else
                    // happens.
                    return;
                }
            }
            if (device != null && workingEvent.getResult() == SECOND_AWARENESS) {
                // A snapshot is requested only for the device that is currently connected, matched
                // by node id.
                connectedDevice = ConnectionManager.getInstance().getConnectedPropertyDevice();
                if (connectedDevice != null && connectedDevice.getNodeId() != null
                    && connectedDevice.getNodeId().equals(device.getNodeId())) {
                    // Devices with connect type 3 are queried only when auto-reconnect is set;
                    // every other connect type is queried.
                    if (connectedDevice.getConnectType() != 3
                        || connectedDevice.isAutoReconnect()) {
                        LogUtils.info(TAG, "WorkingEvent: Register Mobile Query Snapshot key="
                            + workingEvent.getFenceId());
                        // The node id and the device type name are each passed as a one-element
                        // array.
                        takeSnapshot(appContext, new String[] {device.getNodeId()},
                            new String[] {device.getDeviceType().name()});
                    }
                }
            }
        }
    };

    /**
     * Handles unregistration results; registerDevice relies on this listener to finish its
     * re-registration.
     */
    private WorkingEventListener unregisterListener = new WorkingEventListener.Stub() {
        @Override
        public void onWorkingEvent(WorkingEvent workingEvent) {
            PropertyDevice device = (PropertyDevice) registerDeviceMap.get(workingEvent.getFenceId());
            LogUtils.info(TAG, "UnregisterWorkingEvent: key =" + workingEvent.getFenceId() + ", result:="
                + workingEvent.getResult() + "; device = " + device);
            // An empty fence id, or a key no longer in the map, ends the event without action.
            if (TextUtils.isEmpty(workingEvent.getFenceId()) || device == null) {
                return;
            }
            // The flag is set only by registerDevice, so this branch is the second half of its
            // unregister-then-register sequence. Clearing the flag means a later unregister of
            // this key takes the removal branch instead of registering again. Resetting the count
            // gives the new registration its full three retries.
            if (device.isRegisterMobileNetFence()) {
                device.setRegisterMobileNetFence(false);
                device.setRegisterNetFenceNum(0);
                registerDeviceMap.put(workingEvent.getFenceId(), device);
                registerMobileNetFence(appContext, device);
            } else {
                // Plain unregistration removes the entry only on SECOND_AWARENESS. Any other
                // result leaves the device mapped, so getDirectionDevice can still read it.
                if (workingEvent.getResult() == SECOND_AWARENESS) {
                    LogUtils.info(TAG, "UnregisterWorkingEvent: map remove key = " + workingEvent.getFenceId());
                    registerDeviceMap.remove(workingEvent.getFenceId());
                }
            }
        }
    };

    /**
     * Double-checked locking on lock; the first caller creates the single instance.
     */
    public static AutoDiscernDirectionManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AutoDiscernDirectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param appContext 上下文
     */
    public void init(Context appContext) {
        // Creates the retry handler on the main looper. workingEventListener posts to it, so this
        // must run before any registration can fail.
        this.appContext = appContext;
        handler = new DirectionHandler(this);
    }

    /**
     * 注册（先解注册已有围栏，解注册结果回调中再重新注册）
     *
     * @param context 上下文
     * @param device 设备
     */
    public void registerDevice(Context context, PropertyDevice device) {
        LogUtils.info(TAG, "register Mobile Net Fence");
        this.appContext = context;
        // Nothing is stored or sent unless ConnectionManager reports direction support. An
        // unsupported feature, a null context or a null device only logs.
        if (ConnectionManager.getInstance().isSupportDiscernDirection()) {
            if (context != null && device != null) {
                if (!canReportDirection(device)) {
                    LogUtils.info(TAG, "register Mobile Net Fence device is passive connect or PC");
                    return;
                }
                // The flag and the map entry must exist before unregisterFence. unregisterListener
                // finds the device by this fence key and uses the flag to decide whether to
                // register again.
                device.setRegisterMobileNetFence(true);
                registerDeviceMap.put(buildFenceKey(device.getUdid()), device);
                unregisterFence(context, device);
            } else {
                LogUtils.info(TAG, "register Mobile Net Fence device null");
            }
        } else {
            LogUtils.info(TAG, "registerMobileNetFence Not Support Register Mobile Auto direction");
        }
    }

    /**
     * 解注册
     *
     * @param context 上下文
     * @param device 设备
     */
    public void unregisterFence(Context context, PropertyDevice device) {
        if (context != null && device != null) {
            // Uses the same udid-based key as registration, so the unregistration targets the
            // fence registerMobileNetFence created. Called directly with the flag clear, it ends
            // with removal of the map entry.
            String fenceKey = buildFenceKey(device.getUdid());
            LogUtils.info(TAG, "unregisterFenceEvent remove key = " + fenceKey);
            AwarenessClient client = AwarenessClient.getInstance(context);
            AwarenessRequest unregisterRequest = AwarenessRequest.Builder.unregisterFence(
                    fenceKey).build(context);
            unregisterRequest.setWorkingEventListener(unregisterListener);
            client.dispatchRequest(unregisterRequest);
        } else {
            LogUtils.info(TAG, "unregisterFenceEvent remove propertyDevice null ");
        }
    }

    private String buildFenceKey(String udid) {
        // An empty or null udid yields an empty key instead of a prefixed one.
        return TextUtils.isEmpty(udid) ? "" : "com.hihonor.dorviro-" + shortenKey(udid);
    }

    private String shortenKey(String key) {
        // Keeps the first four and last four characters, so "0123456789" becomes "01236789". Keys
        // shorter than four come back unchanged. Lengths four to seven overlap, so "abcdef"
        // becomes "abcdcdef".
        if (TextUtils.isEmpty(key) || key.length() < 4) {
            return key;
        }
        return key.substring(0, 4) + key.substring(key.length() - 4);
    }

    private void registerMobileNetFence(Context context, PropertyDevice device) {
        if (context != null && device != null) {
            FenceEventListener.FenceEventListenerStub fenceListener = new FenceEventListener.FenceEventListenerStub() {
                @Override
                public void onFenceEvent(FenceEvent fenceEvent) {
                    LogUtils.info(TAG, "register Fence onEvent key = " + fenceEvent.getKey());
                    // Support is checked again when each event arrives, so turning the feature off
                    // stops direction updates while fences stay registered.
                    if (ConnectionManager.getInstance().isSupportDiscernDirection()) {
                        BaseBundle info = fenceEvent.getExtras();
                        String key = fenceEvent.getKey();
                        // Both extras and key are required; the key selects the map entry in
                        // handleReceiveDirection.
                        if (info != null && !TextUtils.isEmpty(key)) {
                            String resultCode = info.getString("resultCode");
                            // Only a "0" resultCode carries a usable direction; other codes and a
                            // missing code are only logged.
                            if ("0".equals(resultCode)) {
                                String deviceId = info.getString("deviceId");
                                String direction = info.getString(DIRECTION);
                                String beforeDirection = info.getString("before_direction");
                                LogUtils.info(TAG, "register Fence onEvent direction = " + direction
                                    + " ; before_direction = " + beforeDirection + "; deviceId  = "
                                    + CommUtils.maskString(deviceId, 4));
                                // deviceId and before_direction are only logged; only the
                                // direction string is acted on.
                                if (!TextUtils.isEmpty(direction)) {
                                    int directionIndex = parseDirection(direction);
                                    handleReceiveDirection(directionIndex, key);
                                } else {
                                    LogUtils.info(TAG, "register Fence onEvent direction  null");
                                }
                            } else {
                                LogUtils.info(TAG, "register Fence onEvent info fail resultCode "
                                    + resultCode + "; key = " + key);
                            }
                        } else {
                            LogUtils.info(TAG, "register Fence onEvent info bundle or key is null ");
                        }
                    } else {
                        LogUtils.info(TAG, "register Fence onEvent Not Support Register Mobile Auto direction");
                    }
                }
            };
            Bundle info = new Bundle();
            // The fence parameters carry the node id and the device type name, while the map key
            // comes from the udid.
            info.putString("deviceId", device.getNodeId());
            info.putString("devType", device.getDeviceType().name());
            String key = buildFenceKey(device.getUdid());
            LogUtils.info(TAG, "registerMobileNetFence propertyDevice DeviceName = "
                + CommUtils.maskString(device.getDeviceName(), 1) + ";NodeId = "
                + CommUtils.maskString(device.getNodeId(), 4) + " ; DeviceType = " + device.getDeviceType().name() + "; key = " + key);
            // Registered as a "NearPositionFence" under the udid-based key, so events come back
            // with the key the map uses.
            AwarenessFence fence = AwarenessFence.create(key, "NearPositionFence", info, null, null);
            registerRequest = AwarenessRequest.Builder.registerFence(fence, fenceListener).build(context);
            // The registration outcome reaches workingEventListener, which drives retries or the
            // snapshot.
            registerRequest.setWorkingEventListener(workingEventListener);
            AwarenessClient.getInstance(context).dispatchRequest(registerRequest);
        } else {
            LogUtils.info(TAG, "initRegisterMobileNetFence Mobile Net Fence device null");
        }
    }

    private boolean canReportDirection(PropertyDevice device) {
        // Returns false when ShareScreenManager's connect mode is 2 or the device is a PC. Either
        // case stops registerDevice before anything is stored.
        boolean isVirtualWireless = ShareScreenManager.getInstance().getConnectMode()
            == 2;
        boolean isPc = device.getDeviceType() == DeviceProductType.PC;
        if (!isVirtualWireless && !isPc) {
            return true;
        } else {
            LogUtils.info(TAG, "is not Report Direction ");
            return false;
        }
    }

    private void takeSnapshot(Context context, String[] nodeIds, String[] deviceTypes) {
        LogUtils.info(TAG, "snapshotHome enter");
        if (ConnectionManager.getInstance().isSupportDiscernDirection()) {
            // Requires support plus non-null, non-empty arrays. The key is built from the first
            // node id and asks once for the current position instead of waiting for a fence event.
            if (context != null && nodeIds != null && deviceTypes != null && nodeIds.length != 0
                && deviceTypes.length != 0) {
                Bundle info = new Bundle();
                info.putStringArray("deviceId", nodeIds);
                info.putStringArray("devType", deviceTypes);
                String key = buildFenceKey(nodeIds[0]);
                AwarenessSnapshot fence = AwarenessSnapshot.create(key, "nearPosition", info);
                LogUtils.info(TAG, "snapshotHome propertyDevice  DeviceName = "
                    + CommUtils.maskString(deviceTypes[0], 1) + " ; NodeId = "
                    + CommUtils.maskString(nodeIds[0], 4) + " ; key = " + key);
                AwarenessRequest snapshotRequest = AwarenessRequest.Builder
                    .forSnapshot(fence, new SnapshotRspListener.SnapshotRspListenerStub() {
                        @Override
                        public void onSnapshotResponse(SnapshotResponse snapshotResponse) {
                            // Support is rechecked when the response arrives; the resultCode and
                            // key are then logged.
                            if (!ConnectionManager.getInstance().isSupportDiscernDirection()) {
                                LogUtils.info(TAG, "onEvent Not Support Register Mobile Auto direction");
                                return;
                            }
                            BaseBundle info = snapshotResponse.getBundle();
                            if (info == null) {
                                LogUtils.info(TAG, "snapshotHome onReceive info bundle is null ");
                                return;
                            }
                            String resultCode = info.getString("resultCode");
                            String key = snapshotResponse.getKey();
                            LogUtils.info(TAG, "snapshotHome onReceive info resultCode  " + resultCode + "; key = " + key);
                        }
                    }).build(context);
                AwarenessClient client = AwarenessClient.getInstance(context);
                client.dispatchRequest(snapshotRequest);
            } else {
                LogUtils.info(TAG, "snapshotHome device data null");
            }
        } else {
            LogUtils.info(TAG, "snapshotHome Not Support Register Mobile Auto direction ");
        }
    }

    // 3 表示右侧，4 表示左侧；无法识别时按右侧处理
    private int parseDirection(String directMsg) {
        // Matching is case-sensitive: "Left" gives 4, while "left" falls through to 3 like any
        // other unknown text.
        if ("Right".equals(directMsg)) {
            return 3;
        } else {
            if ("Left".equals(directMsg)) {
                return 4;
            } else {
                LogUtils.info(TAG, "auto discern direction error directMsg " + directMsg);
            }
        }
        return 3;
    }

    private void handleReceiveDirection(int direction, String key) {
        LogUtils.info(TAG, "handleReceiveDirection enter");
        // A side is applied only while the key is still mapped and the mapped device is the
        // connected one by node id; events for other devices are ignored.
        if (this.registerDeviceMap.containsKey(key)) {
            PropertyDevice device = (PropertyDevice) this.registerDeviceMap.get(key);
            if (device == null) {
                LogUtils.info(TAG, "handleReceiveDirection Device null");
                return;
            }

            this.connectedDevice = ConnectionManager.getInstance().getConnectedPropertyDevice();
            LogUtils.info(TAG, "handleReceiveDirection mConnectedDevice = "
                + (connectedDevice != null ? connectedDevice.toString() : null));
            if (connectedDevice != null && connectedDevice.getNodeId().equals(device.getNodeId())) {
                LogUtils.info(TAG, "handleReceiveDirection connected device auto switch direction = " + direction);
                // Stores the side and sets reportDirection on the mapped device for
                // getDirectionDevice. For example, "Left" gives 4, and ConnectionManager receives
                // setConnectDirection(4, 2).
                device.setConnectionDirection(direction);
                device.setReportDirection(true);
                registerDeviceMap.put(key, device);
                ConnectionManager.getInstance().setConnectDirection(direction, 2);
            }
        } else {
            LogUtils.error(TAG, "handleReceiveDirection mRegisterDeviceMap not containsKey " + key);
        }
    }

    /**
     * 获取设备连接方向
     *
     * @param device 设备
     * @return 带有连接方向的设备
     */
    public PropertyDevice getDirectionDevice(PropertyDevice device) {
        // With support off, null is returned before the map is consulted.
        if (!ConnectionManager.getInstance().isSupportDiscernDirection()) {
            LogUtils.info(TAG, "getDirectionDevice is not support discern direction");
            return null;
        }
        PropertyDevice propertyDevice = null;
        // A null device, an empty map or no entry for the device's key all lead to null.
        if (device != null && this.registerDeviceMap.size() > 0) {
            PropertyDevice registeredDevice = (PropertyDevice) registerDeviceMap.get(buildFenceKey(device.getUdid()));
            LogUtils.info(TAG, "getDirectionDevice key = " + buildFenceKey(device.getUdid())
                + "; RegisterDeviceMap.size = " + registerDeviceMap.size());
            if (registeredDevice != null) {
                // Copies the side and report flag onto the caller's object and returns that same
                // object, not the stored one.
                device.setConnectionDirection(registeredDevice.getConnectionDirection());
                device.setReportDirection(registeredDevice.isReportDirection());
                propertyDevice = device;
            }
        }
        LogUtils.info(TAG, "getDirectionDevice propertyDevice = "
            + (propertyDevice != null ? propertyDevice.toString() : null));
        return propertyDevice;
    }

    /**
     * Runs on the main looper and holds the manager weakly, so a queued retry does not keep the
     * manager reachable.
     */
    private static class DirectionHandler extends Handler {
        private final WeakReference managerRef;

        public DirectionHandler(AutoDiscernDirectionManager manager) {
            super(Looper.getMainLooper());
            this.managerRef = new WeakReference(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoDiscernDirectionManager directionManager =
                (AutoDiscernDirectionManager) managerRef.get();
            if (directionManager == null) {
                LogUtils.info(TAG, "handleMessage AutoDiscernDirectionManager is null");
                return;
            }
            // 2: 重新注册网络围栏
            if (msg.what == 2) {
                Object msgObj = msg.obj;
                if (msgObj instanceof PropertyDevice) {
                    PropertyDevice device = (PropertyDevice) msgObj;
                    LogUtils.info(TAG, "handleMessage again register net fence device = " + device);
                    // The delayed retry re-registers with the manager's current appContext only if
                    // support is still on when the message arrives.
                    if (device != null && ConnectionManager.getInstance().isSupportDiscernDirection()) {
                        directionManager.registerMobileNetFence(directionManager.appContext, device);
                    }
                }
            } else {
                LogUtils.info(TAG, "handleMessage unknown message:" + msg.what);
            }
        }
    }
}
