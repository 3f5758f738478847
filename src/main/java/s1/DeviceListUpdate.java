package s1;

import device.PropertyDevice;

import java.util.List;

/**
 * One update of the settings screen's device list: the devices found and the connected one.
 */
public class DeviceListUpdate {
    private final List<PropertyDevice> deviceList;
    private final PropertyDevice device;

    public DeviceListUpdate(List<PropertyDevice> deviceList, PropertyDevice device) {
        this.deviceList = deviceList;
        this.device = device;
    }

    public List<PropertyDevice> getDeviceList() {
        return deviceList;
    }

    public PropertyDevice getDevice() {
        return device;
    }
}
