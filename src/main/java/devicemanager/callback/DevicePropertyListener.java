package devicemanager.callback;

import java.util.Map;

/**
 * The listener of DeviceProperty.
 */
public interface DevicePropertyListener {
    /**
     * Callback when reading properties asynchronously.
     *
     * @param deviceId   deviceId;
     * @param properties properties;
     */
    void onPropertiesRead(String deviceId, Map properties);

    /**
     * Callback when properties change.
     *
     * @param deviceId   deviceId;
     * @param properties properties;
     */
    void onPropertiesChanged(String deviceId, Map properties);
}
