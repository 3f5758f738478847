/*
 * Carries a single notify type for a drag-start request. READER reads it as a four-byte int and
 * stores the reader's completion in active. getBytes emits the two header bytes and that int, six
 * bytes in all.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public final class DragFileStartToPeerRequest extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragFileStartToPeerRequest create(ParcelDataReader parcelDataReader) {
            DragFileStartToPeerRequest request = new DragFileStartToPeerRequest();
            if (parcelDataReader != null) {
                setNotifyType(request, parcelDataReader.readInt(1, 4));
                // active records completion; isValid reports it.
                setActive(request, parcelDataReader.isComplete());
                DorviRoLogger.info("DragFileStartToPeerRequest",
                        "receive : " + request.toString());
            } else {
                DorviRoLogger.error("DragFileStartToPeerRequest",
                        "source is null when read data");
            }
            return request;
        }
    };

    /**
     * Starts true, so an instance created directly and filled through setNotifyType is valid.
     * READER overwrites it with the reader's completion, and a null reader leaves it true.
     */
    private boolean active = true;

    private int notifyType;

    @Override
    public int getBusinessType() {
        return 0x51;
    }

    @Override
    public boolean isValid() {
        return active;
    }

    @Override
    public byte[] getBytes() {
        // Two header bytes plus four for notifyType; the allocation leaves no room for any other
        // field.
        return ByteBuffer.allocate(6)
                .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put(CommUtils.intToBytes(this.notifyType))
                .array();
    }

    public int getNotifyType() {
        return notifyType;
    }

    /**
     * Public counterpart of the static setter that READER uses; both write the same field.
     */
    public void setNotifyType(int type) {
        notifyType = type;
    }

    @Override
    public String toString() {
        return "DragFileStartToPeerRequest mNotifyType: " + notifyType;
    }

    private static void setActive(DragFileStartToPeerRequest req, boolean active) {
        req.active = active;
    }

    private static void setNotifyType(DragFileStartToPeerRequest req, int type) {
        req.notifyType = type;
    }
}
