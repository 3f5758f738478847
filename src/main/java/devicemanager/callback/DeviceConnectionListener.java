package devicemanager.callback;

import java.util.List;

/**
 * Device connection status listener. app can register this listener and
 * get the connection status and services discovered results.
 */
public interface DeviceConnectionListener {
    /**
     * Device connection state change callback.
     *
     * @param deviceId The ID of the device.
     * @param state    the connection state.
     */
    void onDeviceStateChanged(String deviceId, String state);

    /**
     * Device connected notification callback.
     *
     * @param deviceId The ID of the device.
     */
    void onDeviceConnected(String deviceId);

    /**
     * Remote device disconnect notification callback.
     *
     * @param deviceId The ID of the device.
     */
    void onDeviceOffline(String deviceId);

    /**
     * Services discovered notification callback.
     *
     * @param deviceId        The ID of the device.
     * @param serviceProfiles the list of service profiles in the device.
     */
    void onServicesDiscovered(String deviceId, List serviceProfiles);
}
