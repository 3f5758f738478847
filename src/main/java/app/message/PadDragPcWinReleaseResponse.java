/*
 * Defines an empty drag-window release response with business type 21. The parser stores the
 * reader's isComplete result as the validity flag, and getBytes writes only the category byte and
 * the business type.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public class PadDragPcWinReleaseResponse extends ParcelData {
  public static final PadDragPcWinReleaseResponse.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public PadDragPcWinReleaseResponse create(ParcelDataReader source) {
      PadDragPcWinReleaseResponse response = new PadDragPcWinReleaseResponse();
      if (source != null) {
        // With a null source this is skipped, flag keeps its default false and isValid rejects the
        // instance.
        PadDragPcWinReleaseResponse.setFlag(response, source.isComplete());
        DorviRoLogger.info("PadDragPcWinReleaseResponse", "receive : " + response.toString());
      } else {
        DorviRoLogger.error("PadDragPcWinReleaseResponse", "source is null when read data");
      }

      return response;
    }
  };

  private boolean flag;

  static void setFlag(PadDragPcWinReleaseResponse response, boolean flag) {
    response.flag = flag;
  }

  @Override
  public int getBusinessType() {
    return 21;
  }

  @Override
  public boolean isValid() {
    return this.flag;
  }

  @Override
  public byte[] getBytes() {
    // Two bytes: the DRAGWINDOW_NOTIFICATION category id, then 21 narrowed to a byte.
    return ByteBuffer.allocate(2)
      .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
      .put((byte) this.getBusinessType())
      .array();
  }

  @Override
  public String toString() {
    return "PadDragPcWinReleaseResponse";
  }
}
