package app.autoconnect.listener;

import device.PropertyDevice;

import java.util.List;

/**
 * The local device, the online devices and the connection, as the settings screen shows them.
 */
public interface ProfileListener {
    void onProfileDeviceSet(PropertyDevice localDevice);

    void onProfileDevicesChanged(List<PropertyDevice> devices, PropertyDevice connectedDevice);

    void onSwitchChanged(int switchStatus);

    void onProfileConnected(PropertyDevice device);

    void onProfileSuspended();

    void onProfileDisconnected();

    void onProfileDeviceUpdated(PropertyDevice device);

    void onDirectionChanged(int direction);

    void onSeizeStateChanged(boolean enable);
}
