/*
 * Represents an empty acknowledgement in the SCREEN_RELATED_NOTIFY group with code 36, and
 * ScreenMessageFactory registers it under the same key. getBytes emits only the two header bytes.
 * CREATOR reads no fields; it stores isComplete as the validity flag and logs.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * 屏幕位置修改请求的响应
 */
public class ScreenLocationChangeResponse extends ParcelData {

    private boolean flag;

    @Override
    public int getBusinessType() {
        return 36;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // The frame is fixed at 2 bytes: the group id, then 36.
        return ByteBuffer.allocate(2)
                .put(BusinessType.SCREEN_RELATED_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    @Override
    public String toString() {
        return "screen location change response";
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public ScreenLocationChangeResponse create(ParcelDataReader source) {
            ScreenLocationChangeResponse response =  new ScreenLocationChangeResponse();
            if (source != null) {
                // Only the completeness check is taken from the source. With a null source, flag
                // stays false.
                setFlag(response, source.isComplete());
                DorviRoLogger.info("ScreenLocationChangeResponse", "receive : " + response.toString());
            } else {
                DorviRoLogger.error("ScreenLocationChangeResponse", "source is null when read data");
            }
            return response;
        }
    };

    private static void setFlag(ScreenLocationChangeResponse response, boolean flag) {
        response.flag = flag;
    }

}
