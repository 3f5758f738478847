/*
 * Answers a drag-window shuttle request as business type 19. It carries a message type, a
 * direction, a 2-byte-length-prefixed key and two one-byte flags. The parser reads them in wire
 * order, storing the key length before reading the key, and records the reader's isComplete result
 * as the flag. getBytes writes the same fields after a two-byte header.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class PadDragPcWinShuttleResponse extends ParcelData {
  public static final PadDragPcWinShuttleResponse.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public PadDragPcWinShuttleResponse create(ParcelDataReader source) {
      PadDragPcWinShuttleResponse response = new PadDragPcWinShuttleResponse();
      if (source != null) {
        PadDragPcWinShuttleResponse.setMsgType(response, source.readInt(1, 1));
        PadDragPcWinShuttleResponse.setDirection(response, source.readInt(2, 1));
        PadDragPcWinShuttleResponse.setValidKeyLength(response, source.readShort(3, 2));
        // getValidKeyLength returns the length stored one line above, which sizes this string
        // read.
        PadDragPcWinShuttleResponse.setValidKey(response, source.readShortString(4, PadDragPcWinShuttleResponse.getValidKeyLength(response)));
        // Both flags that follow the key are read one byte wide, matching the single bytes
        // getBytes writes.
        PadDragPcWinShuttleResponse.setMouseFlag(response, source.readInt(5, 1));
        PadDragPcWinShuttleResponse.setPelvaNiaFlag(response, source.readInt(6, 1));
        PadDragPcWinShuttleResponse.setFlag(response, source.isComplete());
        DorviRoLogger.info("PadDragPcWinShuttleResponse", "receive : " + response.toString());
      } else {
        DorviRoLogger.error("PadDragPcWinShuttleResponse", "source is null when read data");
      }

      return response;
    }
  };
  private int msgType;
  private int direction;
  private short validKeyLength;
  private String validKey;
  private int mouseFlag;
  private int pelvaNiaFlag;
  /**
   * Primitive, so it is false when the source is null and isValid rejects the response.
   */
  private boolean flag;

  static short getValidKeyLength(PadDragPcWinShuttleResponse response) {
    return response.validKeyLength;
  }

  static void setDirection(PadDragPcWinShuttleResponse response, int direction) {
    response.direction = direction;
  }

  static void setPelvaNiaFlag(PadDragPcWinShuttleResponse response, int pelvaNiaFlag) {
    response.pelvaNiaFlag = pelvaNiaFlag;
  }

  static void setFlag(PadDragPcWinShuttleResponse response, boolean flag) {
    response.flag = flag;
  }

  static void setMouseFlag(PadDragPcWinShuttleResponse response, int mouseFlag) {
    response.mouseFlag = mouseFlag;
  }

  static void setMsgType(PadDragPcWinShuttleResponse response, int msgType) {
    response.msgType = msgType;
  }

  static void setValidKey(PadDragPcWinShuttleResponse response, String validKey) {
    response.validKey = validKey;
  }

  static void setValidKeyLength(PadDragPcWinShuttleResponse response, short validKeyLength) {
    response.validKeyLength = validKeyLength;
  }

  public int getMsgType() {
    return this.msgType;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public void setPelvaNiaFlag(int pelvaNiaFlag) {
    this.pelvaNiaFlag = pelvaNiaFlag;
  }

  public void setMouseFlag(int mouseFlag) {
    this.mouseFlag = mouseFlag;
  }

  public void setMsgType(int msgType) {
    this.msgType = msgType;
  }

  /**
   * getBytes calls validKey.getBytes, so a key must be set before serializing. validKeyLength is a
   * separate field and is not updated here.
   */
  public void setValidKey(String validKey) {
    this.validKey = validKey;
  }

  public void setValidKeyLength(short validKeyLength) {
    this.validKeyLength = validKeyLength;
  }

  @Override
  public int getBusinessType() {
    return 19;
  }

  @Override
  public boolean isValid() {
    return this.flag;
  }

  @Override
  public byte[] getBytes() {
    // The 8 fixed bytes are type, business type, msgType and direction (1 each), key length 2, and
    // mouseFlag and pelvaNiaFlag (1 each). For example, a 16-byte key gives 24 bytes.
    int length = 8 + this.validKey.getBytes(StandardCharsets.UTF_8).length;
    // validKeyLength is written as stored, so it must equal the key's UTF-8 byte count for the
    // length to describe the bytes that follow it.
    return ByteBuffer.allocate(length).put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId()).put((byte) this.getBusinessType()).put((byte) this.msgType).put((byte) this.direction).put(CommUtils.shortToBytes(this.validKeyLength)).put(this.validKey.getBytes(StandardCharsets.UTF_8)).put((byte) this.mouseFlag).put((byte) this.pelvaNiaFlag).array();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("PadDragPcWinShuttleResponse msgType: ");
    builder.append(this.msgType);
    builder.append(" direction : ");
    builder.append(this.direction);
    builder.append(" , validKeyLength: ");
    builder.append(this.validKeyLength);
    builder.append(", ValidKey: ");
    // The key is formatted by formatKeyInfo instead of appearing raw in the log.
    builder.append(CommUtils.formatKeyInfo(this.validKey));
    builder.append(", mouseFlag:");
    builder.append(this.mouseFlag);
    builder.append(", pelvaNiaFlag:");
    builder.append(this.pelvaNiaFlag);
    return builder.toString();
  }
}
