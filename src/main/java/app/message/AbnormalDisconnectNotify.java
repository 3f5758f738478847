/*
 * Represents a disconnect message with no body. getBytes emits a group byte and the code 50, and
 * the CREATOR factory builds an instance whose validity comes from the reader's isComplete result.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * 异常导致的断开连接通知
 */
public class AbnormalDisconnectNotify extends ParcelData {

    private boolean flag;

    @Override
    public int getBusinessType() {
        return 50;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // Two bytes: the id of BusinessType.DISCONNECT_NOTIFY, then 50 cast to a byte.
        return ByteBuffer.allocate(2)
                .put(BusinessType.DISCONNECT_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    @Override
    public String toString() {
        return "Abnormal exception caused disconnect notify";
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public AbnormalDisconnectNotify create(ParcelDataReader source) {
            AbnormalDisconnectNotify notify = new AbnormalDisconnectNotify();
            // There is no null check here, so a null source throws NullPointerException.
            setFlag(notify, source.isComplete());
            return notify;
        }
    };

    private static void setFlag(AbnormalDisconnectNotify notify, boolean flag) {
        notify.flag = flag;
    }
}
