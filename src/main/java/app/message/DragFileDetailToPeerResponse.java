/*
 * Holds the size, count and name of dragged files as business type 91. The parser fills the fields
 * in wire order and records the reader's isComplete result. getBytes writes them back after a
 * two-byte header. The name is read with the length field just parsed, so the length must be set
 * before the name can be decoded.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class DragFileDetailToPeerResponse extends ParcelData {
  public static final ParcelData.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public DragFileDetailToPeerResponse create(ParcelDataReader source) {
      DragFileDetailToPeerResponse response = new DragFileDetailToPeerResponse();
      if (source != null) {
        DragFileDetailToPeerResponse.setFileSize(response, source.readLong(1, 8));
        DragFileDetailToPeerResponse.setFileCount(response, source.readInt(2, 4));
        // The length is read and stored first because the next line reads it back to size the
        // name.
        DragFileDetailToPeerResponse.setContentLength(response, source.readShort(3, 2));
        // getContentLength returns the value set one line above; reordering these two lines would
        // decode the name with length zero.
        DragFileDetailToPeerResponse.setFileName(response, source.readShortString(4, DragFileDetailToPeerResponse.getContentLength(response)));
        DragFileDetailToPeerResponse.setFlag(response, source.isComplete());
        DorviRoLogger.info("DragFileDetailToPeerResponse", "receive : " + response.toString());
      } else {
        DorviRoLogger.error("DragFileDetailToPeerResponse", "source is null when read data");
      }

      return response;
    }
  };
  private long fileSize;
  private int fileCount;
  private short contentLength;
  private String fileName;
  /**
   * Boxed, so it is null until the parser sets it; isValid compares with Boolean.TRUE, so null
   * counts as invalid.
   */
  private Boolean flag;

  static short getContentLength(DragFileDetailToPeerResponse response) {
    return response.contentLength;
  }

  static void setFileName(DragFileDetailToPeerResponse response, String fileName) {
    response.fileName = fileName;
  }

  static void setContentLength(DragFileDetailToPeerResponse response, short contentLength) {
    response.contentLength = contentLength;
  }

  static void setFileCount(DragFileDetailToPeerResponse response, int fileCount) {
    response.fileCount = fileCount;
  }

  static void setFileSize(DragFileDetailToPeerResponse response, long fileSize) {
    response.fileSize = fileSize;
  }

  static void setFlag(DragFileDetailToPeerResponse response, Boolean flag) {
    response.flag = flag;
  }

  @Override
  public int getBusinessType() {
    return 91;
  }

  @Override
  public boolean isValid() {
    return Boolean.TRUE.equals(this.flag);
  }

  @Override
  public byte[] getBytes() {
    // The 16 fixed bytes are the 2-byte header, 8 for fileSize, 4 for fileCount and 2 for
    // contentLength. For example, a 5-byte UTF-8 name gives 21 bytes. contentLength is written as
    // stored, not recomputed from fileName, so the caller must keep the two in step. fileName must
    // be non-null here.
    return ByteBuffer.allocate(16 + this.fileName
        .getBytes(StandardCharsets.UTF_8).length)
      .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
      .put((byte) this.getBusinessType()).put(CommUtils.longToBytes(this.fileSize))
      .put(CommUtils.intToBytes(this.fileCount))
      .put(CommUtils.shortToBytes(this.contentLength)).put(this.fileName.getBytes(StandardCharsets.UTF_8)).array();
  }

  public String getFileName() {
    return this.fileName;
  }

  public int getFileCount() {
    return this.fileCount;
  }

  public long getFileSize() {
    return this.fileSize;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setContentLength(Short contentLength) {
    this.contentLength = contentLength;
  }

  public void setFileCount(int fileCount) {
    this.fileCount = fileCount;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DragFileDetailToPeerResponse");
    builder.append(" fileCount: ");
    builder.append(this.fileCount);
    builder.append(" contentLength: ");
    builder.append(this.contentLength);
    return builder.toString();
  }
}
