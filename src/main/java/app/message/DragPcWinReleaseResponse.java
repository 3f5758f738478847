/*
 * Holds an empty-bodied release response in the DRAGWINDOW_NOTIFICATION family. Its parser stores
 * the reader's completion state, which isValid reports, and getBytes writes a two-byte header of
 * family id and type 117.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class DragPcWinReleaseResponse extends ParcelData {
    private boolean flag;

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public DragPcWinReleaseResponse create(ParcelDataReader source) {
            DragPcWinReleaseResponse resp = new DragPcWinReleaseResponse();
            // A null reader leaves flag false, so the returned object is invalid rather than null.
            if (source != null) {
                setFlag(resp, source.isComplete());
                DorviRoLogger.info("DragPcWinReleaseResponse", "receive : " + resp.toString());
            } else {
                DorviRoLogger.error("DragPcWinReleaseResponse", "source is null when read data");
            }
            return resp;
        }
    };

    static void setFlag(DragPcWinReleaseResponse resp, boolean isComplete) {
        resp.flag = isComplete;
    }

    @Override
    public int getBusinessType() {
        return 117;
    }

    @Override
    public boolean isValid() {
        return this.flag;
    }

    @Override
    public byte[] getBytes() {
        // 117 fits in a signed byte, so the cast keeps it as 0x75 with no wraparound.
        return ByteBuffer.allocate(2).put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId()).put((byte) getBusinessType()).array();
    }

    @Override
    public String toString() {
        return "DragPcWinReleaseResponse";
    }
}
