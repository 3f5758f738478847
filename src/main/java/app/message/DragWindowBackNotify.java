/*
 * Defines an empty drag-window message with business type 99. The parser ignores the reader,
 * isValid always returns true and getBytes writes only the category byte and 99.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public final class DragWindowBackNotify extends ParcelData {
  public static final ParcelData.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public DragWindowBackNotify create(ParcelDataReader source) {
      // Nothing is logged or read here, and a null source makes no difference.
      return new DragWindowBackNotify();
    }
  };

  @Override
  public int getBusinessType() {
    return 99;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public byte[] getBytes() {
    return ByteBuffer.allocate(2).put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId()).put((byte) this.getBusinessType()).array();
  }

  @Override
  public String toString() {
    return "DragWindowBackNotify";
  }
}
