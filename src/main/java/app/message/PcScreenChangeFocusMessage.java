/*
 * Signals a focus change under the key-mouse category, with no payload. READER ignores its reader
 * and returns a new instance, isValid is always true, and getBytes yields two bytes.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public class PcScreenChangeFocusMessage extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER =
        new ParcelData.ParcelDataFactory() {
            @Override
            public PcScreenChangeFocusMessage create(ParcelDataReader parcelDataReader) {
                return new PcScreenChangeFocusMessage();
            }
        };

    @Override
    public int getBusinessType() {
        // Decimal 30, unlike the hex type codes of the drag messages; it becomes the second byte
        // of getBytes.
        return 30;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public byte[] getBytes() {
        return ByteBuffer.allocate(2)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    @Override
    public String toString() {
        return "PcScreenChangeFocusMessage";
    }
}
