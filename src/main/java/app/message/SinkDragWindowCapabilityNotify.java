/*
 * Announces a drag-window capability and version, type 103 in the drag-window group. The PARSER
 * factory reads both as four-byte ints, in that order, and logs the capability. getBytes writes
 * the group id, the type code, the capability and the version through CommUtils.intToBytes.
 * isValid is always true, so an instance from a null reader, with both values 0, also passes.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class SinkDragWindowCapabilityNotify extends ParcelData {
    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        public SinkDragWindowCapabilityNotify create(ParcelDataReader source) {
            SinkDragWindowCapabilityNotify notify = new SinkDragWindowCapabilityNotify();
            if (source != null) {
                assignCapability(notify, source.readInt(1, 4));
                assignVersion(notify, source.readInt(2, 4));
                // Only the capability goes to the log here, not the full toString.
                DorviRoLogger.info("SinkDragWindowCapabilityNotify", "receive : " + readCapability(notify));
            } else
                DorviRoLogger.error("SinkDragWindowCapabilityNotify", "source is null when read data");
            return notify;
        }
    };
    private int capability;
    private int version;

    /**
     * Static accessor that lets the factory log the value it has just assigned.
     */
    static int readCapability(SinkDragWindowCapabilityNotify notify) {
        return notify.capability;
    }

    static void assignCapability(SinkDragWindowCapabilityNotify notify, int capability) {
        notify.capability = capability;
    }

    static void assignVersion(SinkDragWindowCapabilityNotify notify, int version) {
        notify.version = version;
    }

    public int getBusinessType() {
        return 103;
    }

    public boolean isValid() {
        return true;
    }

    public byte[] getBytes() {
        // 8 + 2 is two four-byte ints after the two header bytes, ten bytes in all, matching the
        // widths in readInt(1, 4) and readInt(2, 4).
        return ByteBuffer
                .allocate(8 + 2)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put(CommUtils.intToBytes(this.getCapability()))
                .put(CommUtils.intToBytes(this.getVersion()))
                .array();
    }

    public int getCapability() {
        return capability;
    }

    public int getVersion() {
        return version;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String toString() {
        return "SinkDragWindowCapabilityNotify{" +
                "mCapability=" + capability +
                ", mVersion=" + version +
                '}';
    }
}
