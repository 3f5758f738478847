/*
 * Carries dragged text plus a bitmap as business type 88. The parser reads a sameDrag byte, a
 * hash, a 2-byte text length and the text, then a 4-byte bitmap length and the bitmap bytes. Each
 * length is stored before the read that uses it. getBytes writes the same layout after a two-byte
 * header. The reader's isComplete result becomes the validity flag.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class DragTextInfoToPeerResponse extends ParcelData {
  public static final ParcelData.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public DragTextInfoToPeerResponse create(ParcelDataReader source) {
      DragTextInfoToPeerResponse response = new DragTextInfoToPeerResponse();
      if (source != null) {
        // Read widths here (1, 4, 2, then 4 for the bitmap length) match the sizes getBytes writes
        // for the same fields.
        DragTextInfoToPeerResponse.setSameDrag(response, source.readInt(1, 1));
        DragTextInfoToPeerResponse.setDragHash(response, source.readInt(2, 4));
        DragTextInfoToPeerResponse.setContentLength(response, source.readShort(3, 2));
        // The content length must already be stored, because getContentLength feeds it to
        // readShortString as the size.
        DragTextInfoToPeerResponse.setContent(response, source.readShortString(4, DragTextInfoToPeerResponse.getContentLength(response)));
        DragTextInfoToPeerResponse.setBitmapLength(response, source.readInt(5, 4));
        // Same pattern as the content: the bitmap length read one line above sizes this byte read.
        DragTextInfoToPeerResponse.setBitmap(response, source.readBytes(6, DragTextInfoToPeerResponse.getBitmapLength(response)));
        DragTextInfoToPeerResponse.setFlag(response, source.isComplete());
        DorviRoLogger.info("DragTextInfoToPeerResponse", "receive : " + response.toString());
      } else {
        DorviRoLogger.error("DragTextInfoToPeerResponse", "source is null when read data");
      }

      return response;
    }
  };
  private int sameDrag;
  private int dragHash;
  private short contentLength;
  private String content;
  private int bitmapLength;
  /**
   * The parser's static setter stores the reader's array as is. The public setter copies it and
   * turns null into an empty array.
   */
  private byte[] bitmap;
  /**
   * Null until the parser runs; isValid treats null as invalid through Boolean.TRUE.equals.
   */
  private Boolean flag;

  static int getBitmapLength(DragTextInfoToPeerResponse response) {
    return response.bitmapLength;
  }

  static short getContentLength(DragTextInfoToPeerResponse response) {
    return response.contentLength;
  }

  static void setBitmap(DragTextInfoToPeerResponse response, byte[] bitmap) {
    response.bitmap = bitmap;
  }

  static void setBitmapLength(DragTextInfoToPeerResponse response, int bitmapLength) {
    response.bitmapLength = bitmapLength;
  }

  static void setContent(DragTextInfoToPeerResponse response, String content) {
    response.content = content;
  }

  static void setContentLength(DragTextInfoToPeerResponse response, short contentLength) {
    response.contentLength = contentLength;
  }

  static void setDragHash(DragTextInfoToPeerResponse response, int dragHash) {
    response.dragHash = dragHash;
  }

  static void setFlag(DragTextInfoToPeerResponse response, Boolean flag) {
    response.flag = flag;
  }

  static void setSameDrag(DragTextInfoToPeerResponse response, int sameDrag) {
    response.sameDrag = sameDrag;
  }

  @Override
  public int getBusinessType() {
    return 88;
  }

  @Override
  public boolean isValid() {
    return Boolean.TRUE.equals(this.flag);
  }

  @Override
  public byte[] getBytes() {
    // The 13 fixed bytes are the 2-byte header, 1 sameDrag, 4 dragHash, 2 contentLength and 4
    // bitmapLength. For example, 3 bytes of UTF-8 text and a 100-byte bitmap give 116 bytes. Both
    // length fields are written as stored rather than recomputed, so they must match content and
    // bitmap. content and bitmap must be non-null.
    return ByteBuffer.allocate(13 + this.content
        .getBytes(StandardCharsets.UTF_8).length + this.bitmap.length)
      .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
      .put((byte) this.getBusinessType()).put((byte) this.sameDrag)
      .put(CommUtils.intToBytes(this.dragHash))
      .put(CommUtils.shortToBytes(this.contentLength)).put(this.content.getBytes(StandardCharsets.UTF_8))
      .put(CommUtils.intToBytes(this.bitmapLength)).put(this.bitmap).array();
  }

  public String getContent() {
    return this.content;
  }

  public void setBitmap(byte[] bitmap) {
    // The copy keeps later edits to the caller's array out of this message. An empty array for
    // null lets getBytes take bitmap.length.
    if (bitmap != null) {
      this.bitmap = bitmap.clone();
    } else {
      this.bitmap = new byte[0];
    }

  }

  public void setBitmapLength(int bitmapLength) {
    this.bitmapLength = bitmapLength;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setContentLength(Short contentLength) {
    this.contentLength = contentLength;
  }

  public void setDragHash(int dragHash) {
    this.dragHash = dragHash;
  }

  public void setSameDrag(int sameDrag) {
    this.sameDrag = sameDrag;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DragTextInfoToPeerResponse sameDrag: ");
    builder.append(this.sameDrag);
    builder.append(" dragHash: ");
    builder.append(this.dragHash);
    builder.append(" contentLength: ");
    builder.append(this.contentLength);
    builder.append(" content: ");
    // The text goes through maskString instead of being logged raw.
    builder.append(CommUtils.maskString(this.content, 1));
    builder.append(" bitmapLength: ");
    builder.append(this.bitmapLength);
    builder.append(" bitmap: ");
    // Appending a byte[] prints the array's type-and-hash identity, not its contents.
    builder.append(this.bitmap);
    return builder.toString();
  }
}
