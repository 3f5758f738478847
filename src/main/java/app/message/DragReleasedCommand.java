/*
 * Carries a one-byte status code as type 83 in the drag-drop group. The PARSER factory reads the
 * status code and then records source.isComplete() in released, which isValid returns. A null
 * reader gives an instance with status 0 and isValid false. getBytes writes the group id, the type
 * code and the status, and the setter lets a sender choose the status before sending.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public final class DragReleasedCommand extends ParcelData {
    public static final ParcelData.ParcelDataFactory PARSER = new ParcelData.ParcelDataFactory() {
        public DragReleasedCommand create(ParcelDataReader source) {
            DragReleasedCommand command = new DragReleasedCommand();

            if (source != null) {
                assignStatusCode(command, source.readInt(1, 1));
                assignReleased(command, source.isComplete());
            } else
                DorviRoLogger.error("DragReleasedCommand", "source is null when read data");

            return command;
        }
    };
    private int statusCode;
    private boolean released;

    static void assignReleased(DragReleasedCommand newCommand, boolean released) {
        newCommand.released = released;
    }

    static void assignStatusCode(DragReleasedCommand newCommand, int statusCode) {
        newCommand.statusCode = statusCode;
    }

    public int getBusinessType() {
        return 83;
    }

    public boolean isValid() {
        return this.released;
    }

    public byte[] getBytes() {
        // The status code is cast to a byte, so only values 0 to 255 are written unchanged; -1,
        // for instance, goes out as the byte 0xFF.
        return ByteBuffer.allocate(3)
                .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) statusCode)
                .array();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String toString() {
        return "DragReleasedCommand mStatusCode: " + statusCode;
    }
}
