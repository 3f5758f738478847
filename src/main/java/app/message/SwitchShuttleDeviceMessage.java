/*
 * Signals a shuttle device switch as type 24 in the key-mouse group, with no payload. The factory
 * stores source.isComplete() as the only state, and isValid returns it. getBytes writes just the
 * group id and the type code.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class SwitchShuttleDeviceMessage extends ParcelData {
    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        public SwitchShuttleDeviceMessage create(ParcelDataReader source) {
            SwitchShuttleDeviceMessage message = new SwitchShuttleDeviceMessage();
            // No null check and no logging here, so a null reader throws NullPointerException.
            assignSwitched(message, source.isComplete());
            return message;
        }
    };
    private boolean switched;

    static void assignSwitched(SwitchShuttleDeviceMessage message, boolean switched) {
        message.switched = switched;
    }

    public int getBusinessType() {
        return 24;
    }

    public boolean isValid() {
        return this.switched;
    }

    public byte[] getBytes() {
        return ByteBuffer
                .allocate(2)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    public String toString() {
        return "Switch shuttle device message";
    }
}
