/*
 * Signals a failed drag-and-drop as type 90 in the drag-drop group, with no payload beyond the two
 * header bytes. The PARSER factory reads no fields: it only records source.isComplete() and logs
 * the result. getBytes sends just the group id and the type code.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class DragDropFailNotify extends ParcelData {
    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        public DragDropFailNotify create(ParcelDataReader source) {
            DragDropFailNotify notification = new DragDropFailNotify();

            if (source != null) {
                assignFailed(notification, source.isComplete());
                DorviRoLogger.info("DragDropFailNotify", "receive : " + notification.toString());
            } else
                DorviRoLogger.error("DragDropFailNotify", "source is null when read data");

            return notification;
        }

    };
    private boolean failed;

    static void assignFailed(DragDropFailNotify notification, boolean failed) {
        notification.failed = failed;
    }

    public int getBusinessType() {
        return 90;
    }

    /**
     * Also false for an instance built from a null reader, because failed keeps its default.
     */
    public boolean isValid() {
        return this.failed;
    }

    public byte[] getBytes() {
        return ByteBuffer
                .allocate(2)
                .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .array();
    }

    public String toString() {
        return "DragDropFailNotify";
    }
}
