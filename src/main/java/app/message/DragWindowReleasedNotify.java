/*
 * Signals a window release with no payload. READER ignores its reader, even a null one, and
 * returns a new instance. isValid is always true, and getBytes writes only the two header bytes.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public final class DragWindowReleasedNotify extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragWindowReleasedNotify create(ParcelDataReader parcelDataReader) {
            return new DragWindowReleasedNotify();
        }
    };
    
    @Override
    public int getBusinessType() {
        return 0x64;
    }
    
    @Override
    public boolean isValid() {
        return true;
    }
    
    @Override
    public byte[] getBytes() {
        // The category byte from DRAGWINDOW_NOTIFICATION, then type 0x64.
        return ByteBuffer.allocate(2)
            .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
            .put((byte) getBusinessType())
            .array();
    }

    @Override
    public String toString() {
        return "DragWindowReleasedNotify";
    }
}
