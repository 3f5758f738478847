/*
 * Carries a result and an error code as one byte each, in the DRAGWINDOW_NOTIFICATION group with
 * code 118. CREATOR reads both one-byte fields in the order getBytes writes them, records
 * isComplete as the validity flag and logs the decoded values. Getters expose both values to
 * callers.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * 拖动PC窗口到平板协同结果
 */
public class DragPcWinPadSynergyResult extends ParcelData {
    private int result;

    private int errorCode;

    private boolean flag;

    public DragPcWinPadSynergyResult() {
    }

    @Override
    public int getBusinessType() {
        return 118;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // Four bytes in all: group id, code 118, result and errorCode. Each int is cast to a byte,
        // so an errorCode of 257 goes out as 1.
        return ByteBuffer.allocate(2 + 1 + 1)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) result)
                .put((byte) errorCode)
                .array();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "DragPcWinPadSynergyResult" + " result: " + result + ", errorCode: " + errorCode;
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public DragPcWinPadSynergyResult create(ParcelDataReader source) {
            DragPcWinPadSynergyResult status = new DragPcWinPadSynergyResult();
            if (source != null) {
                setResult(status, source.readInt(1, 1));
                // This is read after result because it is the second field in the frame.
                setErrorCode(status, source.readInt(2, 1));
                setFlag(status, source.isComplete());
                DorviRoLogger.info("DragPcWinPadSynergyResult", "receive : " + status.toString());
            } else {
                // A null source leaves result and errorCode at 0 with flag false, so a 0 result
                // does not mean a value was decoded. Check isValid first.
                DorviRoLogger.error("DragPcWinPadSynergyResult", "source is null when read data");
            }
            return status;
        }
    };

    private static void setErrorCode(DragPcWinPadSynergyResult result, int errorCode) {
        result.errorCode = errorCode;
    }

    private static void setFlag(DragPcWinPadSynergyResult status, boolean param) {
        status.flag = param;
    }

    private static void setResult(DragPcWinPadSynergyResult result, int arg) {
        result.result = arg;
    }
}
