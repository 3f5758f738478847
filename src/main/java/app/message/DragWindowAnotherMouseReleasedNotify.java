/*
 * Defines an empty drag-window notification with business type 29. The parser ignores its source,
 * so it builds and logs a new instance even for null. isValid is always true, and getBytes writes
 * only the two header bytes.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public final class DragWindowAnotherMouseReleasedNotify extends ParcelData {
  public static final DragWindowAnotherMouseReleasedNotify.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public DragWindowAnotherMouseReleasedNotify create(ParcelDataReader source) {
      DragWindowAnotherMouseReleasedNotify notify = new DragWindowAnotherMouseReleasedNotify();
      // No field is read and no completeness check is made, unlike the parsers that take a flag
      // from the reader.
      DorviRoLogger.info("DragWindowAnotherMouseReleasedNotify", "receive: " + notify.toString());
      return notify;
    }
  };

  @Override
  public int getBusinessType() {
    return 29;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public byte[] getBytes() {
    // The category byte is DRAGWINDOW_NOTIFICATION, not the drag-and-drop category used by
    // business types 81 to 94.
    return ByteBuffer.allocate(2).put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId()).put((byte) this.getBusinessType())
      .array();
  }

  @Override
  public String toString() {
    return "DragWindowAnotherMouseReleasedNotify";
  }
}
