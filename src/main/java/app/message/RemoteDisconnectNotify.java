/*
 * Represents a payload-free notice that the remote side disconnected: PARSER only records whether
 * the reader is complete, which isValid then returns, and getBytes builds a two-byte frame of the
 * disconnect business id followed by type 51.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class RemoteDisconnectNotify extends ParcelData {

    public static final ParcelData.ParcelDataFactory PARSER = new ParcelData.ParcelDataFactory() {
        @Override
        public RemoteDisconnectNotify create(ParcelDataReader src) {
            RemoteDisconnectNotify result = new RemoteDisconnectNotify();
            // No null check here, so a null src throws a NullPointerException rather than yielding
            // an invalid instance.
            assignEnabled(result, src.isComplete());
            return result;
        }
    };

    private boolean enabled;

    static void assignEnabled(RemoteDisconnectNotify parcelData, boolean param) {
        parcelData.enabled = param;
    }

    @Override
    public int getBusinessType() {
        return 51;
    }

    @Override
    public boolean isValid() {
        return enabled;
    }

    @Override
    public byte[] getBytes() {
        return ByteBuffer.allocate(2)
                .put(BusinessType.DISCONNECT_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    @Override
    public String toString() {
        return "Remote disconnect notify";
    }
}
