package devicemanager.callback;

import java.util.List;

/**
 * The listener of device services changed notification.
 */
public interface ServiceListener {
    /**
     * The callback of reading a service asynchronously.
     *
     * @param deviceId          The remote device ID.
     * @param serviceId         The id of the service.
     * @param characteristic The list of characteristics of the service.
     */
    void onServiceRead(String deviceId, String serviceId, List characteristic);

    /**
     * The callback of service change notification.
     *
     * @param deviceId          The remote device ID.
     * @param serviceId         The id of the service.
     * @param characteristic The list of characteristics of the service.
     */
    void onServiceChanged(String deviceId, String serviceId, List characteristic);
}
