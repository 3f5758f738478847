/*
 * Reports a drag-drop file result as type 93, with one state byte after the drag-drop group id and
 * the type code. The PARSER factory reads the state first and then stores source.isComplete() as
 * the validity flag, so the completeness check runs after the state field has been consumed.
 * getBytes rebuilds the same three bytes, and the state setter lets a sender fill in the state.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class DragDropFileResultNotify extends ParcelData {
    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        public DragDropFileResultNotify create(ParcelDataReader source) {
            DragDropFileResultNotify notification = new DragDropFileResultNotify();

            if (source != null) {
                assignState(notification, source.readInt(1, 1));
                assignSucceeded(notification, source.isComplete());
                DorviRoLogger.info("DragDropFileResultNotify", "receive : " + notification.toString());
            } else
                DorviRoLogger.error("DragDropFileResultNotify", "source is null when read data");

            return notification;
        }
    };
    private int state;
    private boolean succeeded;

    static void assignSucceeded(DragDropFileResultNotify notification, boolean succeeded) {
        notification.succeeded = succeeded;
    }

    static void assignState(DragDropFileResultNotify notification, int state) {
        notification.state = state;
    }

    public int getBusinessType() {
        return 93;
    }

    /**
     * Returns false for a null reader, because succeeded keeps its default.
     */
    public boolean isValid() {
        return this.succeeded;
    }

    /**
     * The state is narrowed to one byte, so values outside 0 to 255 lose their high bits; 256, for
     * example, becomes 0.
     */
    public byte[] getBytes() {
        return ByteBuffer.allocate(3)
                .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) state)
                .array();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String toString() {
        return "DragDropFileResultNotify{ mState = " + state + "}";
    }
}
