/*
 * Carries a single screen state in a three-byte SCREEN_RELATED_NOTIFY frame with code 37. getBytes
 * writes the state, and the CREATOR factory reads it back, records the reader's isComplete result
 * as the validity flag and logs the result.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * 屏幕状态修改
 */
public class ScreenStateChangeNotify extends ParcelData {

    private int state;
    private boolean flag;

    @Override
    public int getBusinessType() {
        return 37;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // The state is cast to a byte, so 256 is sent as 0.
        return ByteBuffer.allocate(3)
                .put(BusinessType.SCREEN_RELATED_NOTIFY.getBusinessId())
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
        return "ScreenStateChangeNotify { state =" + state + "}";
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {

        @Override
        public ScreenStateChangeNotify create(ParcelDataReader source) {
            ScreenStateChangeNotify notify = new ScreenStateChangeNotify();
            if (source != null) {
                // Reads one field with width 1, the size getBytes uses for state.
                setState(notify, source.readInt(1, 1));
                setFlag(notify, source.isComplete());
                DorviRoLogger.info("ScreenStateChangeNotify", "receive : " + notify.toString());
            } else {
                // A null source returns an instance with state 0 and flag false rather than null,
                // so isValid is the way to tell whether anything was decoded.
                DorviRoLogger.error("ScreenStateChangeNotify", "source is null when read data");
            }
            return notify;
        }
    };

    private static void setFlag(ScreenStateChangeNotify notify, boolean flag) {
        notify.flag = flag;
    }

    private static void setState(ScreenStateChangeNotify notify, int state) {
        notify.state = state;
    }
}
