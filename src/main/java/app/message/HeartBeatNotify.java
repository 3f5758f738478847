/*
 * Represents a heartbeat with no payload: PARSER only records whether the reader is complete, and
 * getBytes emits a two-byte frame of the heartbeat business id and type 1, the same key under
 * which MessageParserRegistry stores this PARSER.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class HeartBeatNotify extends ParcelData {

    public static final ParcelData.ParcelDataFactory PARSER = new ParcelData.ParcelDataFactory() {
        @Override
        public HeartBeatNotify create(ParcelDataReader src) {
            HeartBeatNotify result = new HeartBeatNotify();
            // Unlike the drag-window parsers there is no null check, so src must be non-null or
            // isComplete throws a NullPointerException.
            assignEnabled(result, src.isComplete());
            return result;
        }
    };

    private boolean enabled;

    static void assignEnabled(HeartBeatNotify parcelData, boolean param) {
        parcelData.enabled = param;
    }

    @Override
    public int getBusinessType() {
        return 1;
    }

    @Override
    public boolean isValid() {
        return enabled;
    }

    @Override
    public byte[] getBytes() {
        return ByteBuffer.allocate(2)
                .put(BusinessType.HEART_BEAT_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    @Override
    public String toString() {
        return "Heart beat notify";
    }
}
