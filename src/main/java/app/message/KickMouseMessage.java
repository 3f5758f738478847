/*
 * Sends or receives a single state byte under the KEY_MOUSE_NOTIFY id with business type 25.
 * CREATOR reads the state as field 1 and records completeness. A sender calls setState and then
 * getBytes, which returns three bytes every time.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * define kick mouse message
 *
 */
public class KickMouseMessage extends ParcelData {
    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public KickMouseMessage create(ParcelDataReader source) {
            KickMouseMessage message = new KickMouseMessage();
            if (null != source) {
                // One-byte field, the same width getBytes writes for state.
                message.state = source.readInt(1, 1);
                message.parseSuccess = source.isComplete();
                DorviRoLogger.info("KickMouseMessage", "receive : " + message.toString());
            } else {
                DorviRoLogger.error("KickMouseMessage", "source is null when read data");
            }
            return message;
        }
    };
    private int state;

    /**
     * Stays false if create received a null reader, so such an instance reports invalid.
     */
    private boolean parseSuccess;

    @Override
    public int getBusinessType() {
        return 25;
    }

    @Override
    public boolean isValid() {
        return parseSuccess;
    }


    @Override
    public byte[] getBytes() {
        // Fixed size: id, type and state, one byte each.
        ByteBuffer byteBuffer = ByteBuffer.allocate(3);
        return byteBuffer.put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) this.getBusinessType())
                .put((byte)this.state)
                .array();
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "KickMouseMessage { state =" + state + "}";
    }
}
