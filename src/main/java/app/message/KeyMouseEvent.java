/*
 * Represents a payload-free key-and-mouse event. The parser ignores its reader and returns a new
 * instance, isValid is unconditionally true, and getBytes emits the KEY_MOUSE_NOTIFY id with type
 * 17.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class KeyMouseEvent extends ParcelData {

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public KeyMouseEvent create(ParcelDataReader source) {
            // Nothing is read, so even a null reader yields a valid object.
            return new KeyMouseEvent();
        }
    };

    @Override
    public int getBusinessType() {
        return 17;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public byte[] getBytes() {
        return ByteBuffer.allocate(2).put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId()).put((byte) getBusinessType()).array();
    }

    @Override
    public String toString() {
        return "KeyMouseEvent";
    }
}
