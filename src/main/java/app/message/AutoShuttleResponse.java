/*
 * Mirrors the request with code 11. It uses the same three-byte ASSIST_BOOTSTRAP frame of group
 * id, code and one state byte. CREATOR decodes that frame and records the reader's isComplete
 * result as the validity flag.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * 自动穿越响应
 */
public class AutoShuttleResponse extends ParcelData {

    private int state;
    private boolean flag;

    @Override
    public int getBusinessType() {
        return 11;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // The byte layout must stay in step with create, which reads state as a one-byte field
        // after the two header bytes.
        return ByteBuffer.allocate(3)
                .put(BusinessType.ASSIST_BOOTSTRAP.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) state)
                .array();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "Auto shuttle response";
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public AutoShuttleResponse create(ParcelDataReader source) {
            AutoShuttleResponse response = new AutoShuttleResponse();
            // A null source throws NullPointerException here, and flag is set only after state has
            // been read.
            setState(response, source.readInt(1, 1));
            setFlag(response, source.isComplete());
            return response;
        }
    };

    private static void setState(AutoShuttleResponse response, int state) {
        response.state = state;
    }

    private static void setFlag(AutoShuttleResponse response, boolean isComplete) {
        response.flag = isComplete;
    }

}
