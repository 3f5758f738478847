package devicemanager.callback;

import com.hihonor.devicemanager.Characteristic;

/**
 * The listener of device characteristic change notification.
 *
 * <p>The deviceId represent the remote connected device, the service and characteristic represent
 * the changed resource.
 */
public interface CharacteristicListener {

    /**
     * Callback when the remote characteristic changes.
     *
     * @param deviceId        the remote device id.
     * @param serviceId       the id for the service.
     * @param characteristic the class which represent the characteristic.
     * @param value           characteristic value, type byte[].
     */
    void onCharacteristicChanged(String deviceId, String serviceId, Characteristic characteristic,
                                 byte[] value);
}
