/*
 * Carries one screen state value between devices as a three-byte frame: the SCREEN_RELATED_NOTIFY
 * group id, code 40, then the state. The CREATOR factory reads the state back from a
 * ParcelDataReader, records isComplete as the validity flag and logs the result.
 * ScreenMessageFactory registers it under key 40.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * 跨设备的屏幕状态修改通知
 *
 */
public class AcrossDeviceScreenStateChangeNotify extends ParcelData {

    private int state;
    private boolean flag;

    @Override
    public int getBusinessType() {
        return 40;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // The (byte) cast keeps only the low 8 bits of state, so a state of 300 goes out as 44.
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
        return "AcrossDeviceScreenStateChangeNotify { state =" + state + "}";
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {

        @Override
        public AcrossDeviceScreenStateChangeNotify create(ParcelDataReader source) {
            AcrossDeviceScreenStateChangeNotify notify = new AcrossDeviceScreenStateChangeNotify();
            if (source != null) {
                // The width argument of 1 matches the single byte that getBytes writes for state.
                setState(notify, source.readInt(1, 1));
                setFlag(notify, source.isComplete());
                DorviRoLogger.info("AcrossDeviceScreenStateChangeNotify", "receive : " + notify.toString());
            } else {
                DorviRoLogger.error("AcrossDeviceScreenStateChangeNotify", "source is null when read data");
            }
            return notify;
        }
    };

    private static void setFlag(AcrossDeviceScreenStateChangeNotify notify, boolean flag) {
        notify.flag = flag;
    }

    private static void setState(AcrossDeviceScreenStateChangeNotify notify, int state) {
        notify.state = state;
    }
}
