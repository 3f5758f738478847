/*
 * Carries a payload-free seize command in the KEY_MOUSE_NOTIFY family. It is valid only when its
 * reader reported completion, and it serialises as the family id followed by type 18.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class KeyMouseSeizeCommand extends ParcelData {
    private boolean flag;

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public KeyMouseSeizeCommand create(ParcelDataReader source) {
            KeyMouseSeizeCommand cmd = new KeyMouseSeizeCommand();
           // The reader is used without a null check, so a null source throws NullPointerException
           // here.
           setFlag(cmd, source.isComplete());
           DorviRoLogger.info("KeyMouseSeizeCommand", "receive : " + cmd.toString());
            return cmd;

        }
    };

    static void setFlag(KeyMouseSeizeCommand cmd, boolean isComplete) {
        cmd.flag = isComplete;
    }

    @Override
    public int getBusinessType() {
        return 18;
    }

    @Override
    public boolean isValid() {
        return this.flag;
    }

    @Override
    public byte[] getBytes() {
        // ByteBuffer.allocate(2) fits a one-byte family id and the type byte; a longer id would
        // throw BufferOverflowException.
        return ByteBuffer.allocate(2).put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte)getBusinessType()).array();
    }

    @Override
    public String toString() {
        return "KeyMouseSeizeCommand";
    }
}
