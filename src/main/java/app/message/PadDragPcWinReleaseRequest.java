/*
 * Defines an empty drag-window release request with business type 20. The parser only records the
 * reader's isComplete result as the flag isValid returns, and getBytes writes the two header
 * bytes.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public class PadDragPcWinReleaseRequest extends ParcelData {

  public static final PadDragPcWinReleaseRequest.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public PadDragPcWinReleaseRequest create(ParcelDataReader source) {
      PadDragPcWinReleaseRequest request = new PadDragPcWinReleaseRequest();
      if (source != null) {
        // Skipped for a null source, leaving flag false, so isValid reports the logged-error
        // instance as invalid.
        PadDragPcWinReleaseRequest.setFlag(request, source.isComplete());
        DorviRoLogger.info("PadDragPcWinReleaseRequest", "receive : " + request.toString());
      } else {
        DorviRoLogger.error("PadDragPcWinReleaseRequest", "source is null when read data");
      }

      return request;
    }
  };

  private boolean flag;

  static void setFlag(PadDragPcWinReleaseRequest request, boolean flag) {
    request.flag = flag;
  }

  @Override
  public int getBusinessType() {
    return 20;
  }

  @Override
  public boolean isValid() {
    return this.flag;
  }

  @Override
  public byte[] getBytes() {
    // Two bytes: the DRAGWINDOW_NOTIFICATION category id, then 20 narrowed to a byte.
    return ByteBuffer.allocate(2)
      .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
      .put((byte) this.getBusinessType())
      .array();
  }

  @Override
  public String toString() {
    return "PadDragPcWinReleaseRequest";
  }
}
