/*
 * Carries a control code and a failure reason string received under the window-drag category.
 * READER reads the control code, then the reason's four-byte length, then a string of that length.
 * No completion is recorded, and isValid is always true. getBytes emits only the two header bytes;
 * the control code and reason are available through the getters on an instance built by READER.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public final class DragWindowPcErrorNotify extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragWindowPcErrorNotify create(ParcelDataReader parcelDataReader) {
            DragWindowPcErrorNotify pelvaNiaPcErrorNotify = new DragWindowPcErrorNotify();
            if (parcelDataReader != null) {
                setControlCode(pelvaNiaPcErrorNotify, parcelDataReader.readInt(1, 4));
                setFailReasonLength(pelvaNiaPcErrorNotify, parcelDataReader.readInt(2, 4));
                // The other messages here read strings with readShortString and a two-byte length,
                // but this reason uses readString with the four-byte length read just before, so
                // that length read must come first.
                setFailReason(pelvaNiaPcErrorNotify, parcelDataReader.readString(3,
                            getFailReasonLength(pelvaNiaPcErrorNotify)));
                
                DorviRoLogger.info("DragWindowPcErrorNotify",
                                        "DragWindowPcErrorNotify: " + pelvaNiaPcErrorNotify.toString());
            } else {
                DorviRoLogger.error("DragWindowPcErrorNotify",
                                         "source is null when read data");
            }
            return pelvaNiaPcErrorNotify;
        }
    };
    
    private int controlCode;
    private int failReasonLength;
    private String failReason;
    
    @Override
    public int getBusinessType() {
        return 0x66;
    }
    
    @Override
    public boolean isValid() {
        return true;
    }
    
    @Override
    public byte[] getBytes() {
        // Two bytes: the category, then type 0x66; controlCode and failReason are not part of the
        // output.
        return ByteBuffer.allocate(2)
            .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
            .put((byte) getBusinessType())
            .array();
    }
    
    public int getControlCode() {
        return controlCode;
    }
    
    public String getFailReason() {
        return failReason;
    }
    
    @Override
    public String toString() {
        // Prints the reason in full, together with its declared length.
        return "mControlCode: " + controlCode + ", mFailReasonLength: " +
                failReasonLength + ", mFailReason: " + failReason;
    }
    
    private static int getFailReasonLength(DragWindowPcErrorNotify n) {
        return n.failReasonLength;
    }
    
    private static void setControlCode(DragWindowPcErrorNotify n, int controlCode) {
        n.controlCode = controlCode;
    }
    
    private static void setFailReason(DragWindowPcErrorNotify n, String failReason) {
        n.failReason = failReason;
    }
    
    private static void setFailReasonLength(DragWindowPcErrorNotify n, int failReasonLength) {
        n.failReasonLength = failReasonLength;
    }
    
}
