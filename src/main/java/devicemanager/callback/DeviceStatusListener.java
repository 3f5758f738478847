package devicemanager.callback;

import com.hihonor.devicemanager.LinkState;

/**
 * Device status listener, app can register this listener and get the state
 * change notification.
 */
public interface DeviceStatusListener {
    /**
     * Notify device status change event.
     *
     * @param deviceId The ID of the device.
     * @param state    The new state of device.
     */
    void onDeviceStatus(String deviceId, LinkState state);
}
