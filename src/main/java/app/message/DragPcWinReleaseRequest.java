/*
 * Defines an empty release message in the DRAGWINDOW_NOTIFICATION group. getBytes emits only the
 * group id and code 116. CREATOR reads no fields; it only records the reader's isComplete result
 * as validity and logs.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public class DragPcWinReleaseRequest extends ParcelData {
    private boolean flag;

    public DragPcWinReleaseRequest() {
    }

    @Override
    public int getBusinessType() {
        return 116;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // No body follows the two header bytes, so the frame is always exactly 2 bytes long.
        return ByteBuffer.allocate(2)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    @Override
    public String toString() {
        return "DragPcWinReleaseRequest";
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public DragPcWinReleaseRequest create(ParcelDataReader source) {
            DragPcWinReleaseRequest request = new DragPcWinReleaseRequest();
            if (source != null) {
                // isComplete is the only value taken from the source. A null source skips it and
                // leaves flag false.
                setFlag(request, source.isComplete());
                DorviRoLogger.info("DragPcWinReleaseRequest", "receive : " + request.toString());
            } else {
                DorviRoLogger.error("DragPcWinReleaseRequest", "source is null when read data");
            }
            return request;
        }
    };

    private static void setFlag(DragPcWinReleaseRequest request, boolean flag) {
        request.flag = flag;
    }
}
