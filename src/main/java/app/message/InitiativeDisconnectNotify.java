/*
 * Defines a disconnect message with no body. getBytes emits the DISCONNECT_NOTIFY group id
 * followed by code 49. CREATOR only copies the reader's isComplete result into the validity flag.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * 主动断开连接通知
 */
public class InitiativeDisconnectNotify extends ParcelData {

    private boolean flag;

    @Override
    public int getBusinessType() {
        return 49;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // Always two bytes, since there are no fields to encode.
        return ByteBuffer.allocate(2)
                .put(BusinessType.DISCONNECT_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    @Override
    public String toString() {
        return "Initiative disconnect notify";
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public InitiativeDisconnectNotify create(ParcelDataReader source) {
            InitiativeDisconnectNotify notify = new InitiativeDisconnectNotify();
            // A null source throws NullPointerException, because there is no null check before
            // isComplete is called.
            setFlag(notify, source.isComplete());
            return notify;
        }
    };

    private static void setFlag(InitiativeDisconnectNotify notify, boolean flag) {
        notify.flag = flag;
    }

}
