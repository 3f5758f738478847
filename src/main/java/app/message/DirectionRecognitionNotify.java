/*
 * Carries a single state value for business type 41 in the screen-related notify group. The PARSER
 * factory builds an instance from a ParcelDataReader by reading the state as a one-byte field and
 * logging the result. getBytes writes the reverse: group id, type code, then state. With a null
 * reader the factory logs an error and returns an instance whose state stays 0.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class DirectionRecognitionNotify extends ParcelData {
    public static final ParcelData.ParcelDataFactory PARSER = new ParcelData.ParcelDataFactory() {
        public DirectionRecognitionNotify create(ParcelDataReader source) {
            DirectionRecognitionNotify notification = new DirectionRecognitionNotify();

            if (source != null) {
                assignState(notification, source.readInt(1, 1));
                DorviRoLogger.info("DirectionRecognitionNotify", "receive : " + notification.toString());
            } else
                DorviRoLogger.error("DirectionRecognitionNotify", "source is null when read data");

            return notification;
        }
    };
    private int state = 0;

    static void assignState(DirectionRecognitionNotify notification, int state) {
        notification.state = state;
    }

    public int getBusinessType() {
        return 41;
    }

    public boolean isValid() {
        return true;
    }

    public byte[] getBytes() {
        return ByteBuffer.allocate(3)
                .put(BusinessType.SCREEN_RELATED_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) this.state)
                .array();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String toString() {
        return "DirectionRecognitionNotify { state =" + this.state + "}";
    }
}
