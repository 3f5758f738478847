/*
 * Signals that PC mode is disconnecting, with no payload beyond the header. READER stores the
 * reader's completion in disconnected, which isValid returns. getBytes writes the
 * DISCONNECT_NOTIFY category byte and type 0x37.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public class PcModeDisconnectNotify extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER = new ParcelData.ParcelDataFactory() {
        @Override
        public PcModeDisconnectNotify create(ParcelDataReader parcelDataReader) {
            PcModeDisconnectNotify notify = new PcModeDisconnectNotify();
            // The reader must be non-null: isComplete is called on it directly, so a null reader
            // throws NullPointerException.
            setDisconnected(notify, parcelDataReader.isComplete());
            return notify;
        }
    };
    
    private boolean disconnected;

    @Override
    public int getBusinessType() {
        return 0x37;
    }

    @Override
    public boolean isValid() {
        return disconnected;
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
        return "Pc mode disconnect notify";
    }
    
    private static void setDisconnected(PcModeDisconnectNotify n, boolean disconnect) {
        n.disconnected = disconnect;
    }

}
