/*
 * Carries a start response in the ASSIST_BOOTSTRAP family with one autoShuttle byte, registered
 * under type 7 in MessageRegistry. PARSER reads that byte and then the reader's completeness,
 * which isValid reports. getBytes writes the family id, type 7 and autoShuttle.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class ShareBusinessStartResponse extends ParcelData {
    private boolean flag;
    private int autoShuttle;

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public ShareBusinessStartResponse create(ParcelDataReader source) {
            ShareBusinessStartResponse resp = new ShareBusinessStartResponse();
            if (source != null) {
                // The single field is one byte wide, matching the byte written last by getBytes.
                setAutoShuttle(resp, source.readInt(1, 1));
                setFlag(resp, source.isComplete());
                DorviRoLogger.info("ShareBusinessStartResponse", "receive : " + resp.toString());
            } else {
                // A null reader leaves autoShuttle 0 and flag false.
                DorviRoLogger.error("ShareBusinessStartResponse", "source is null when read data");
            }
            return resp;
        }
    };

    static void setFlag(ShareBusinessStartResponse resp, boolean isComplete) {
        resp.flag = isComplete;
    }

    static void setAutoShuttle(ShareBusinessStartResponse resp, int autoShuttle) {
        resp.autoShuttle = autoShuttle;
    }

    @Override
    public int getBusinessType() {
        return 7;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // Three bytes: id, type, autoShuttle. The cast keeps only the low 8 bits, so 257 is sent
        // as 1.
        return ByteBuffer.allocate(3)
                .put(BusinessType.ASSIST_BOOTSTRAP.getBusinessId())
                .put((byte)getBusinessType())
                .put((byte)autoShuttle)
                .array();
    }

    public void setAutoShuttle(int autoShuttle){
        this.autoShuttle = autoShuttle;
    }

    @Override
    public String toString() {
        return "ShareBusinessStartResponse " +
                "autoShuttle: " + autoShuttle;
    }
}
