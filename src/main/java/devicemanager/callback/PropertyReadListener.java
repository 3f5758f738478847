package devicemanager.callback;

import com.hihonor.devicemanager.Property;

/**
 * The listener of property read result.
 */
public interface PropertyReadListener {
    /**
     * The callback of reading properties asynchronously.
     *
     * @param deviceId   The remote device ID.
     * @param profileId  The profile ID of the service.
     * @param properties The properties of the request property. see {@code
     *                   com.hihonor.devicemanager.Property}
     */
    void onPropertyRead(String deviceId, String profileId, Property properties);
}
