/*
 * Stops a drag-window operation as business type 24 and carries a one-byte error code. The parser
 * reads the code and stores the reader's isComplete result as the flag, and getBytes writes the
 * category byte, 24 and the code.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public class PadDragPcWinForceStopNotify extends ParcelData {

  public static final PadDragPcWinForceStopNotify.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public PadDragPcWinForceStopNotify create(ParcelDataReader source) {
      PadDragPcWinForceStopNotify message = new PadDragPcWinForceStopNotify();
      if (source != null) {
        // The error code is read one byte wide, matching the single byte getBytes writes for it.
        PadDragPcWinForceStopNotify.setErrorCode(message, source.readInt(1, 1));
        PadDragPcWinForceStopNotify.setFlag(message, source.isComplete());
        DorviRoLogger.info("PadDragPcWinForceStopNotify", "receive : " + message.toString());
      } else {
        DorviRoLogger.error("PadDragPcWinForceStopNotify", "source is null when read data");
      }

      return message;
    }
  };

  private int errorCode;
  /**
   * Stays false when the source is null, so isValid rejects such an instance.
   */
  private boolean flag;

  static void setErrorCode(PadDragPcWinForceStopNotify message, int errorCode) {
    message.errorCode = errorCode;
  }

  static void setFlag(PadDragPcWinForceStopNotify message, boolean flag) {
    message.flag = flag;
  }

  @Override
  public int getBusinessType() {
    return 24;
  }

  @Override
  public boolean isValid() {
    return this.flag;
  }

  @Override
  public byte[] getBytes() {
    // Three bytes in all. The cast keeps only the low 8 bits of errorCode, so 300 would be sent as
    // 44.
    return ByteBuffer.allocate(3)
      .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
      .put((byte) this.getBusinessType())
      .put((byte) this.errorCode)
      .array();
  }

  public int getErrorCode() {
    return this.errorCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("PadDragPcWinForceStopNotify errorCode: ");
    builder.append(this.errorCode);
    return builder.toString();
  }
}
