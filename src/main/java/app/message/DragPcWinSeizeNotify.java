/*
 * Carries a payload-free seize notice for the DRAGWINDOW_NOTIFICATION family. Parsing records only
 * reader completeness, isValid returns it, and serialising produces the family id followed by type
 * 22.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class DragPcWinSeizeNotify extends ParcelData {
    private boolean flag;

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public DragPcWinSeizeNotify create(ParcelDataReader source) {
            DragPcWinSeizeNotify notify = new DragPcWinSeizeNotify();
            // There is no null guard here, unlike the release response, so a null reader throws
            // NullPointerException before anything is logged.
            setFlag(notify, source.isComplete());
            DorviRoLogger.info("DragPcWinSeizeNotify", "receive : " + notify.toString());
            return notify;
        }
    };

    static void setFlag(DragPcWinSeizeNotify notify, boolean isComplete) {
        notify.flag = isComplete;
    }

    @Override
    public int getBusinessType() {
        return 22;
    }

    @Override
    public boolean isValid() {
        return this.flag;
    }

    @Override
    public byte[] getBytes() {
        // A buffer size of 2 leaves room for exactly one id byte plus the type byte.
        return ByteBuffer.allocate(2).put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte)getBusinessType()).array();
    }

    @Override
    public String toString() {
        return "DragPcWinSeizeNotify";
    }
}
