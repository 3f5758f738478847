/*
 * Carries six ability and screen-size values as a parcel message, built either by the PARSER
 * factory from a ParcelDataReader or through the setters. PARSER reads fields one through six into
 * the instance via the static assign helpers, stores the reader's completeness as the validity
 * flag and logs the result. getBytes packs the same values, in the same order, into a 14-byte
 * frame headed by the drag-window notification business id and the type 113.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class DragPcWinAbilityResponse extends ParcelData {

    /**
     * On a null reader the returned instance keeps every field at zero and valid at false, so the
     * failure shows through isValid rather than an exception.
     */
    public static final ParcelData.ParcelDataFactory PARSER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragPcWinAbilityResponse create(ParcelDataReader src) {
            DragPcWinAbilityResponse result = new DragPcWinAbilityResponse();
            if (src != null) {
                // The second readInt argument is 1 for each ability and 4 for width and height, in
                // step with getBytes, which writes abilities as single bytes and the two sizes
                // through intToBytes.
                assignSuperIoAbility(result, src.readInt(1, 1));
                assignPadSynergyAbility(result, src.readInt(2, 1));
                assignPhoneSynergyAbility(result, src.readInt(3, 1));
                assignScreenWidth(result, src.readInt(4, 4));
                assignScreenHeight(result, src.readInt(5, 4));
                assignDragBackAsynCastAbility(result, src.readInt(6, 1));
                // Taken only after all six reads have run, so it reflects the reader's state once
                // the whole field list has been read.
                assignValid(result, src.isComplete());
                DorviRoLogger.info(TAG, "receive : " + result.toString());
            } else {
                DorviRoLogger.error(TAG,"source is null when read data");
            }
            return result;
        }
    };

    private static final String TAG = "DragPcWinAbilityResponse";

    private int superIoAbility;

    private int padSynergyAbility;

    private int phoneSynergyAbility;

    private int screenWidth;

    private int screenHeight;

    private int dragBackAsynCastAbility;

    /**
     * No public setter touches this, so an instance filled through the setters alone reports
     * isValid false.
     */
    private boolean valid;

    static void assignDragBackAsynCastAbility(DragPcWinAbilityResponse parcelData, int param) {
        parcelData.dragBackAsynCastAbility = param;
    }

    static void assignValid(DragPcWinAbilityResponse parcelData, boolean param) {
        parcelData.valid = param;
    }

    static void assignPadSynergyAbility(DragPcWinAbilityResponse parcelData, int param) {
        parcelData.padSynergyAbility = param;
    }

    static void assignPhoneSynergyAbility(DragPcWinAbilityResponse parcelData, int param) {
        parcelData.phoneSynergyAbility = param;
    }

    static void assignScreenHeight(DragPcWinAbilityResponse parcelData, int param) {
        parcelData.screenHeight = param;
    }

    static void assignScreenWidth(DragPcWinAbilityResponse parcelData, int param) {
        parcelData.screenWidth = param;
    }

    static void assignSuperIoAbility(DragPcWinAbilityResponse parcelData, int param) {
        parcelData.superIoAbility = param;
    }

    @Override
    public int getBusinessType() {
        return 113;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public byte[] getBytes() {
        // Size 14 is 2 header bytes, 3 ability bytes, 8 bytes for the two intToBytes arrays and 1
        // final byte; arrays of other lengths would make put throw BufferOverflowException or
        // leave trailing zeros. Each (byte) cast keeps only the low eight bits, so an ability of
        // 300 is sent as 44.
        return ByteBuffer.allocate(14)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) superIoAbility)
                .put((byte) padSynergyAbility)
                .put((byte) phoneSynergyAbility)
                .put(CommUtils.intToBytes(screenWidth))
                .put(CommUtils.intToBytes(screenHeight))
                .put((byte) dragBackAsynCastAbility)
                .array();
    }

    public void setDragBackAsynCastAbility(int dragBackAsynCastAbility) {
        this.dragBackAsynCastAbility = dragBackAsynCastAbility;
    }

    public void setPadSynergyAbility(int padSynergyAbility) {
        this.padSynergyAbility = padSynergyAbility;
    }

    public void setPhoneSynergyAbility(int phoneSynergyAbility) {
        this.phoneSynergyAbility = phoneSynergyAbility;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSuperIoAbility(int superIoAbility) {
        this.superIoAbility = superIoAbility;
    }

    @Override
    public String toString() {
        // Used in the parser's receive log line; the valid flag is not part of the text.
        return "DragPcWinAbilityResponse SuperIoAbility: " + superIoAbility +
                ", PadSynergyAbility: " + padSynergyAbility +
                ", PhoneSynergyAbility: " + phoneSynergyAbility +
                ", ScreenWidth: " + screenWidth +
                ", ScreenHeight: " + screenHeight +
                ", mDragBackAsynCastAbility: " + dragBackAsynCastAbility;
    }
}
