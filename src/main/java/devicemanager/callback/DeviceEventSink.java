package devicemanager.callback;

/**
 * Observer told when the device manager's device list changes.
 */
public interface DeviceEventSink {
    void onDeviceListChanged();
}
