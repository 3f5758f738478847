/*
 * Signals mouse occupation as type 32 in the key-mouse group, with no payload. The PARSER factory
 * reads no fields and only stores source.isComplete(), which isValid returns. A null reader is
 * logged as an error and yields an instance whose isValid is false. getBytes sends only the group
 * id and the type code.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class OccupyMouseMessage extends ParcelData {
    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        public OccupyMouseMessage create(ParcelDataReader source) {
            OccupyMouseMessage message = new OccupyMouseMessage();

            if (source != null) {
                assignOccupied(message, source.isComplete());
                DorviRoLogger.info("OccupyMouseMessage", "receive : " + message.toString());
            } else
                DorviRoLogger.error("OccupyMouseMessage", "source is null when read data");

            return message;
        }
    };
    private boolean occupied;

    static void assignOccupied(OccupyMouseMessage message, boolean occupied) {
        message.occupied = occupied;
    }

    public int getBusinessType() {
        return 32;
    }

    public boolean isValid() {
        return this.occupied;
    }

    public byte[] getBytes() {
        return ByteBuffer.allocate(2)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    public String toString() {
        return "OccupyMouseMessage";
    }
}
