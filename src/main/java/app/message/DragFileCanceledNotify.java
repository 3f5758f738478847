/*
 * Describes a drag-and-drop notification with business type 86 that carries no fields. The parser
 * only stores the reader's isComplete result as the validity flag. getBytes writes just the two
 * header bytes, so a sent instance and a parsed one share the same short form.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public final class DragFileCanceledNotify extends ParcelData {
  public static final ParcelData.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public DragFileCanceledNotify create(ParcelDataReader source) {
      DragFileCanceledNotify notify = new DragFileCanceledNotify();
      if (source != null) {
        // flag stays false unless this runs, so a null source yields an instance whose isValid
        // returns false.
        DragFileCanceledNotify.setFlag(notify, source.isComplete());
        DorviRoLogger.info("DragFileCanceledNotify", "receive : " + notify.toString());
      } else {
        DorviRoLogger.error("DragFileCanceledNotify", "source is null when read data");
      }

      return notify;
    }
  };
  private boolean flag;

  static void setFlag(DragFileCanceledNotify notify, boolean flag) {
    notify.flag = flag;
  }

  @Override
  public int getBusinessType() {
    return 86;
  }

  @Override
  public boolean isValid() {
    return this.flag;
  }

  @Override
  public byte[] getBytes() {
    // Two bytes: the DRAGDROP_NOTIFICATION category id, then 86 narrowed to a byte.
    return ByteBuffer.allocate(2).put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId()).put((byte) this.getBusinessType()).array();
  }

  @Override
  public String toString() {
    return "DragFileCanceledNotify";
  }
}
