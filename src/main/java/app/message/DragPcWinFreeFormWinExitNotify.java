/*
 * Represents an exit notice for a free-form window with two single-byte values, a reason and an
 * extra parameter. PARSER reads them in that order, stores the reader's completeness as the flag
 * isValid reports, and logs the result. getBytes writes a four-byte frame: drag-window business
 * id, type 119, then the two values.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class DragPcWinFreeFormWinExitNotify extends ParcelData {

    /**
     * A null reader yields zero values and isValid false, with an error logged instead of a thrown
     * exception.
     */
    public static final ParcelData.ParcelDataFactory PARSER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragPcWinFreeFormWinExitNotify create(ParcelDataReader src) {
            DragPcWinFreeFormWinExitNotify result = new DragPcWinFreeFormWinExitNotify();
            if (src != null) {
                assignExitReason(result, src.readInt(1, 1));
                assignExtraParam(result, src.readInt(2, 1));
                assignEnabled(result, src.isComplete());
                DorviRoLogger.info(TAG, "receive : " + result.toString());
            } else {
                DorviRoLogger.error(TAG,"source is null when read data");
            }
            return result;
        }
    };

    private static final String TAG = "DragPcWinFreeFormWinExitNotify";

    private int exitReason;

    private int extraParam;

    /**
     * Has no public setter, so instances built through the setters stay invalid.
     */
    private boolean enabled;

    static void assignExitReason(DragPcWinFreeFormWinExitNotify parcelData, int param) {
        parcelData.exitReason = param;
    }

    static void assignExtraParam(DragPcWinFreeFormWinExitNotify parcelData, int param) {
        parcelData.extraParam = param;
    }

    static void assignEnabled(DragPcWinFreeFormWinExitNotify parcelData, boolean param) {
        parcelData.enabled = param;
    }

    @Override
    public int getBusinessType() {
        return 119;
    }

    @Override
    public boolean isValid() {
        return enabled;
    }

    @Override
    public byte[] getBytes() {
        // Four bytes exactly fill the buffer; each int is cut to its low byte, so an exitReason of
        // 256 goes out as 0.
        return ByteBuffer.allocate(4)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) exitReason)
                .put((byte) extraParam)
                .array();
    }

    public void setExitReason(int exitReason) {
        this.exitReason = exitReason;
    }

    public void setExtraParam(int extraParam) {
        this.extraParam = extraParam;
    }

    @Override
    public String toString() {
        return "DragPcWinFreeFormWinExitNotify ExitReason: " + exitReason + ", ExtraParam: " + extraParam;
    }
}
