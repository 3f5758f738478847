/*
 * Carries a drag progress value as type 94 in the drag-drop group. The PARSER factory reads a
 * four-byte progress field and then stores source.isComplete(), which isValid reports. Unlike most
 * sibling factories, it logs nothing on success. getBytes writes the group id, the type code, and
 * the progress as four bytes from CommUtils.intToBytes.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;

public class DragProgressCommand extends ParcelData {
    public static final ParcelData.ParcelDataFactory PARSER = new ParcelData.ParcelDataFactory() {
        public DragProgressCommand create(ParcelDataReader source) {
            DragProgressCommand command = new DragProgressCommand();

            if (source != null) {
                assignProgress(command, source.readInt(1, 4));
                assignReleased(command, source.isComplete());
            } else
                DorviRoLogger.error("DragProgressCommand", "source is null when read data");

            return command;
        }
    };
    private int progress;
    private boolean released;

    static void assignReleased(DragProgressCommand newCommand, boolean released) {
        newCommand.released = released;
    }

    static void assignProgress(DragProgressCommand newCommand, int progress) {
        newCommand.progress = progress;
    }

    public int getBusinessType() {
        return 94;
    }

    public boolean isValid() {
        return this.released;
    }

    public byte[] getBytes() {
        // Six bytes: two header bytes and the four-byte progress, matching the width the factory
        // reads with readInt(1, 4).
        return ByteBuffer.allocate(6)
                .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put(CommUtils.intToBytes(progress))
                .array();
    }

    public int getProgress() {
        return progress;
    }

    public String toString() {
        return "DragReleasedCommand mProgress: " + progress;
    }
}
