/*
 * Encodes and decodes a one-byte state message in the ASSIST_BOOTSTRAP group with code 10.
 * getBytes writes the group id, the code and the state, and CREATOR reads the state back and takes
 * validity from the reader's isComplete.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * 自动穿越请求
 */
public class AutoShuttleRequest extends ParcelData {

    private int state;
    private boolean flag;

    @Override
    public int getBusinessType() {
        return 10;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // The frame is a fixed three bytes, and state is cast to a byte, so only its low 8 bits
        // are sent.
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
        return "Auto shuttle request";
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public AutoShuttleRequest create(ParcelDataReader source) {
            AutoShuttleRequest request = new AutoShuttleRequest();
            // Unlike the screen notifications there is no null guard, so a null source throws
            // NullPointerException before any field is set.
            setState(request, source.readInt(1, 1));
            setFlag(request, source.isComplete());
            return request;
        }
    };

    private static void setState(AutoShuttleRequest request, int state) {
        request.state = state;
    }

    private static void setFlag(AutoShuttleRequest request, boolean isComplete) {
        request.flag = isComplete;
    }

}
