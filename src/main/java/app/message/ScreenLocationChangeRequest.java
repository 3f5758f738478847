/*
 * Carries a one-byte direction for a screen location change, read by PARSER as its single field
 * and written by getBytes after the screen-related business id and type 35, three bytes in all.
 * The parser then stores the reader's completeness as the flag isValid returns and logs the
 * request through toString.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import app.belmeno.DorviRoLogger;
import java.nio.ByteBuffer;

public class ScreenLocationChangeRequest extends ParcelData {

    /**
     * With a null reader the result keeps direction 0 and reports invalid, so getDirection's value
     * means something only when isValid is true.
     */
    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public ScreenLocationChangeRequest create(ParcelDataReader src) {
            ScreenLocationChangeRequest result = new ScreenLocationChangeRequest();
            if (src != null) {
                assignDirection(result, src.readInt(1, 1));
                assignEnabled(result, src.isComplete());
                DorviRoLogger.info(TAG, "receive : " + result.toString());
            } else {
                DorviRoLogger.error(TAG,"source is null when read data");
            }
            return result;
        }
    };

    private static final String TAG = "ScreenLocationChangeRequest";

    private int direction;

    private boolean enabled;

    static void assignDirection(ScreenLocationChangeRequest parcelData, int param) {
        parcelData.direction = param;
    }

    static void assignEnabled(ScreenLocationChangeRequest parcelData, boolean param) {
        parcelData.enabled = param;
    }

    @Override
    public int getBusinessType() {
        return 35;
    }

    @Override
    public boolean isValid() {
        return enabled;
    }

    @Override
    public byte[] getBytes() {
        // The (byte) cast keeps the low eight bits, so a direction of -1 is written as 0xFF.
        return ByteBuffer.allocate(3)
                .put(BusinessType.SCREEN_RELATED_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) direction)
                .array();
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return "ScreenLocationChangeRequest { direction=" + direction + "}";
    }
}
