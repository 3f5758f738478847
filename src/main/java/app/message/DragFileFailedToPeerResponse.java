/*
 * Describes a drag-and-drop failure response with business type 89 that carries no fields. The
 * parser stores the reader's isComplete result as the validity flag, and getBytes writes only the
 * two header bytes.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public final class DragFileFailedToPeerResponse extends ParcelData {
  public static final ParcelData.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public DragFileFailedToPeerResponse create(ParcelDataReader source) {
      DragFileFailedToPeerResponse response = new DragFileFailedToPeerResponse();
      if (source != null) {
        // With a null source this line is skipped, flag stays false and isValid reports the
        // instance as invalid.
        DragFileFailedToPeerResponse.setFlag(response, source.isComplete());
        DorviRoLogger.info("DragFileFailedToPeerResponse", "receive : " + response.toString());
      } else {
        DorviRoLogger.error("DragFileFailedToPeerResponse", "source is null when read data");
      }

      return response;
    }
  };
  private boolean flag;

  static void setFlag(DragFileFailedToPeerResponse response, boolean flag) {
    response.flag = flag;
  }

  @Override
  public int getBusinessType() {
    return 89;
  }

  @Override
  public boolean isValid() {
    return this.flag;
  }

  @Override
  public byte[] getBytes() {
    // Two bytes: the DRAGDROP_NOTIFICATION category id, then 89 narrowed to a byte.
    return ByteBuffer.allocate(2).put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId()).put((byte) this.getBusinessType()).array();
  }

  @Override
  public String toString() {
    return "DragFileFailedToPeerResponse";
  }
}
