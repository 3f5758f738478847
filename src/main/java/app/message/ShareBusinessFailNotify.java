/*
 * Represents a payload-free failure notice in the ASSIST_BOOTSTRAP family, registered under type 3
 * in MessageRegistry. Parsing records reader completeness for isValid, and getBytes writes the
 * family id and then 3.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class ShareBusinessFailNotify extends ParcelData {

    private boolean flag;

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public ShareBusinessFailNotify create(ParcelDataReader source) {
            ShareBusinessFailNotify notify = new ShareBusinessFailNotify();
            // There is no null check, so a null reader throws NullPointerException.
            setFlag(notify, source.isComplete());
            return notify;
        }
    };

    static void setFlag(ShareBusinessFailNotify notify, boolean isComplete) {
        notify.flag = isComplete;
    }

    @Override
    public int getBusinessType() {
        return 3;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // Two bytes: a one-byte family id, then the type byte.
        return ByteBuffer.allocate(2).put(BusinessType.ASSIST_BOOTSTRAP.getBusinessId()).put((byte) getBusinessType()).array();
    }

    @Override
    public String toString() {
        return "ShareBusinessFailNotify";
    }
}
