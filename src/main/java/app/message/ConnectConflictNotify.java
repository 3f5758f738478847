/*
 * Represents a payload-free conflict notice in the DISCONNECT_NOTIFY family. The parser only
 * records whether the reader reported completion, isValid returns that, and getBytes emits the
 * family id followed by type 56.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class ConnectConflictNotify extends ParcelData {

    private boolean flag;
    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public ConnectConflictNotify create(ParcelDataReader source) {
            ConnectConflictNotify notify = new ConnectConflictNotify();
            // Unlike several sibling parsers there is no null check, so a null reader throws
            // NullPointerException here.
            setFlag(notify, source.isComplete());
            return notify;
        }
    };

    static void setFlag(ConnectConflictNotify notify, boolean isComplete) {
        notify.flag = isComplete;
    }

    @Override
    public int getBusinessType() {
        return 56;
    }

    @Override
    public boolean isValid() {
        return this.flag;
    }

    @Override
    public byte[] getBytes() {
        return ByteBuffer.allocate(2).put(BusinessType.DISCONNECT_NOTIFY.getBusinessId())
                .put((byte)getBusinessType()).array();
    }

    @Override
    public String toString() {
        return "Connect conflict notify";
    }
}
