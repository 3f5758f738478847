/*
 * Carries a connect-start request in the ASSIST_BOOTSTRAP family with one shuttleState byte,
 * mapped to type 6 in MessageRegistry. PARSER reads that byte and the reader's completeness, which
 * isValid returns. getBytes writes the family id, type 6 and shuttleState, and getShuttleState
 * exposes the parsed value.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class ShareConnectStartRequest extends ParcelData {
    private boolean flag;
    private int shuttleState;

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public ShareConnectStartRequest create(ParcelDataReader source) {
            ShareConnectStartRequest request = new ShareConnectStartRequest();
            if (source != null) {
                // shuttleState is one byte wide, the same width getBytes writes.
                setShuttleState(request, source.readInt(1, 1));
                setFlag(request, source.isComplete());
                DorviRoLogger.info("ShareBusinessStartRequest", "receive : " + request.toString());
            } else {
                // With a null reader, shuttleState stays 0 and the request reports invalid.
                DorviRoLogger.error("ShareBusinessStartRequest", "source is null when read data");
            }
            return request;
        }
    };

    static void setFlag(ShareConnectStartRequest request, boolean isComplete) {
        request.flag = isComplete;
    }

    static void setShuttleState(ShareConnectStartRequest request, int autoShuttle) {
        request.shuttleState = autoShuttle;
    }

    @Override
    public int getBusinessType() {
        return 6;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // Three bytes in total. shuttleState is cast to byte, so values above 255 wrap; for
        // example, 260 is sent as 4.
        return ByteBuffer.allocate(3).put(BusinessType.ASSIST_BOOTSTRAP.getBusinessId())
                .put((byte)getBusinessType())
                .put((byte)shuttleState)
                .array();
    }

    public int getShuttleState(){
        return shuttleState;
    }

    @Override
    public String toString() {
        return "ShareConnectStartRequest " +
                "shuttleState: " + shuttleState;
    }
}
