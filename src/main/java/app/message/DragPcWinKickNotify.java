/*
 * Represents a one-byte state message in the DRAGWINDOW_NOTIFICATION group with code 23. getBytes
 * writes the group id, the code and the state. CREATOR decodes the state, stores the reader's
 * isComplete result as the validity flag and logs what it received.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public class DragPcWinKickNotify extends ParcelData {
    private int state;

    private boolean flag;

    public DragPcWinKickNotify() {
    }

    @Override
    public int getBusinessType() {
        return 23;
    }


    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // Two header bytes plus one state byte. The cast drops all but the low 8 bits of state.
        return ByteBuffer.allocate(2 + 1)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) state)
                .array();
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "DragPcWinKickNotify State: " + state;
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public DragPcWinKickNotify create(ParcelDataReader source) {
            DragPcWinKickNotify status = new DragPcWinKickNotify();
            if (source != null) {
                // The width argument of 1 mirrors the single state byte written by getBytes.
                setState(status, source.readInt(1, 1));
                setFlag(status, source.isComplete());
                DorviRoLogger.info("DragPcWinKickNotify", "receive : " + status.toString());
            } else {
                // On a null source an instance with state 0 and flag false is still returned, so
                // isValid reports false.
                DorviRoLogger.error("DragPcWinKickNotify", "source is null when read data");
            }
            return status;
        }
    };

    private static void setState(DragPcWinKickNotify notify, int param) {
        notify.state = param;
    }

    private static void setFlag(DragPcWinKickNotify status, boolean param) {
        status.flag = param;
    }
}
