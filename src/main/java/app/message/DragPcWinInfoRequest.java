/*
 * Models a request carrying one info tag, parsed by PARSER from a reader or sent by getBytes as a
 * three-byte frame of drag-window business id, type 25 and the tag. Parsing stores the reader's
 * completeness as the validity flag and logs what was read.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class DragPcWinInfoRequest extends ParcelData {

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public DragPcWinInfoRequest create(ParcelDataReader src) {
            DragPcWinInfoRequest result = new DragPcWinInfoRequest();
            if (src != null) {
                assignInfoTag(result, src.readInt(1, 1));
                assignEnabled(result, src.isComplete());
                DorviRoLogger.info(TAG, "receive : " + result.toString());
            } else {
                DorviRoLogger.error(TAG,"source is null when read data");
            }
            return result;
        }
    };

    private static final String TAG = "DragPcWinInfoRequest";

    /**
     * Starts at -1, so a request made by the constructor, or by PARSER given a null reader, keeps
     * -1 from getInfoTag and getBytes sends it as the byte 0xFF.
     */
    private int infoTag = -1;

    private boolean enabled;

    static void assignInfoTag(DragPcWinInfoRequest parcelData, int param) {
        parcelData.infoTag = param;
    }

    static void assignEnabled(DragPcWinInfoRequest parcelData, boolean param) {
        parcelData.enabled = param;
    }

    @Override
    public int getBusinessType() {
        return 25;
    }

    @Override
    public boolean isValid() {
        return enabled;
    }

    @Override
    public byte[] getBytes() {
        return ByteBuffer.allocate(3)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) infoTag)
                .array();
    }

    public int getInfoTag() {
        return infoTag;
    }

    @Override
    public String toString() {
        return "DragPcWinInfoRequest InfoTag: " + infoTag;
    }
}
