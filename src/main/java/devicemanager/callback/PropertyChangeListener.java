package devicemanager.callback;

import com.hihonor.devicemanager.Property;

/**
 * The listener of device properties change notification.
 */
public interface PropertyChangeListener {
    /**
     * The callback of property change notification.
     *
     * @param deviceId  The remote device ID.
     * @param profileId The profile id of discovered service.
     * @param property  Response property change. see {@code com.hihonor.devicemanager.Property}
     */
    void onPropertyChanged(String deviceId, String profileId, Property property);
}
