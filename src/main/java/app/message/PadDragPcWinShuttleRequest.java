/*
 * Carries a drag-window shuttle request as business type 18. The fields are a message type, a
 * direction, a point, a drag flag, a length-prefixed key, an extra flag, the screen size and a
 * length-prefixed icon string. The parser reads them in wire order, storing each length before the
 * string it sizes, and records the reader's isComplete result as the flag. getBytes writes the
 * same layout after a two-byte header and takes its size from the fixed fields plus both strings'
 * UTF-8 lengths. The public setters let a sender fill the message, and iconStr is kept non-null
 * when set through them.
 */
package app.message;

import android.text.TextUtils;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class PadDragPcWinShuttleRequest extends ParcelData {

  public static final PadDragPcWinShuttleRequest.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public PadDragPcWinShuttleRequest create(ParcelDataReader source) {
      PadDragPcWinShuttleRequest request = new PadDragPcWinShuttleRequest();
      if (source != null) {
        // msgType and direction are one byte each; the point, drag flag, screen size and icon
        // length are four bytes each, as in getBytes.
        PadDragPcWinShuttleRequest.setMsgType(request, source.readInt(1, 1));
        PadDragPcWinShuttleRequest.setShuttleDirection(request, source.readInt(2, 1));
        PadDragPcWinShuttleRequest.setShuttlePointX(request, source.readInt(3, 4));
        PadDragPcWinShuttleRequest.setShuttlePointY(request, source.readInt(4, 4));
        PadDragPcWinShuttleRequest.setShuttleDragFlag(request, source.readInt(5, 4));
        // The 2-byte key length is stored before the key so getValidKeyLength on the next line
        // returns it.
        PadDragPcWinShuttleRequest.setValidKeyLength(request, source.readShort(6, 2));
        // The key is read with readShortString, paired with the 2-byte length; the icon below uses
        // readString with a 4-byte length.
        PadDragPcWinShuttleRequest.setValidKey(request, source.readShortString(7, PadDragPcWinShuttleRequest.getValidKeyLength(request)));
        PadDragPcWinShuttleRequest.setExtraFlag(request, source.readInt(8, 1));
        PadDragPcWinShuttleRequest.setWinScreenWidth(request, source.readInt(9, 4));
        PadDragPcWinShuttleRequest.setWinScreenHeight(request, source.readInt(10, 4));
        PadDragPcWinShuttleRequest.setIconStrLen(request, source.readInt(11, 4));
        // The icon length is stored on the line above. Swapping these two lines would read the
        // icon with length zero.
        PadDragPcWinShuttleRequest.setIconStr(request, source.readString(12, PadDragPcWinShuttleRequest.getIconStrLen(request)));
        // Set last, after every field has been read, so the result reflects the reader's state at
        // the end of parsing.
        PadDragPcWinShuttleRequest.setFlag(request, source.isComplete());
        DorviRoLogger.info("PadDragPcWinShuttleRequest", "receive : " + request.toString());
      } else {
        DorviRoLogger.error("PadDragPcWinShuttleRequest", "source is null when read data");
      }

      return request;
    }
  };
  private int msgType;
  private int shuttleDirection;
  private int shuttlePointX;
  private int shuttlePointY;
  private int shuttleDragFlag;
  private short validKeyLength;
  private String validKey;
  private int extraFlag;
  private int winScreenWidth;
  private int winScreenHeight;
  private int iconStrLen;
  /**
   * Boxed and null until parsed; isValid uses Boolean.TRUE.equals, so an unparsed request is
   * invalid.
   */
  private Boolean flag;
  /**
   * Defaults to an empty string so getBytes can take its UTF-8 length when no icon is set. The
   * static setter at the next assignment stores the reader's value without this check.
   */
  private String iconStr = "";

  static int getIconStrLen(PadDragPcWinShuttleRequest request) {
    return request.iconStrLen;
  }

  static short getValidKeyLength(PadDragPcWinShuttleRequest request) {
    return request.validKeyLength;
  }

  static void setShuttleDragFlag(PadDragPcWinShuttleRequest request, int shuttleDragFlag) {
    request.shuttleDragFlag = shuttleDragFlag;
  }

  static void setIconStr(PadDragPcWinShuttleRequest request, String iconStr) {
    request.iconStr = iconStr;
  }

  static void setIconStrLen(PadDragPcWinShuttleRequest request, int iconStrLen) {
    request.iconStrLen = iconStrLen;
  }

  static void setFlag(PadDragPcWinShuttleRequest request, Boolean flag) {
    request.flag = flag;
  }

  static void setExtraFlag(PadDragPcWinShuttleRequest request, int extraFlag) {
    request.extraFlag = extraFlag;
  }

  static void setMsgType(PadDragPcWinShuttleRequest request, int msgType) {
    request.msgType = msgType;
  }

  static void setShuttleDirection(PadDragPcWinShuttleRequest request, int shuttleDirection) {
    request.shuttleDirection = shuttleDirection;
  }

  static void setShuttlePointX(PadDragPcWinShuttleRequest request, int shuttlePointX) {
    request.shuttlePointX = shuttlePointX;
  }

  static void setShuttlePointY(PadDragPcWinShuttleRequest request, int shuttlePointY) {
    request.shuttlePointY = shuttlePointY;
  }

  static void setValidKey(PadDragPcWinShuttleRequest request, String validKey) {
    request.validKey = validKey;
  }

  static void setValidKeyLength(PadDragPcWinShuttleRequest request, short validKeyLength) {
    request.validKeyLength = validKeyLength;
  }

  static void setWinScreenHeight(PadDragPcWinShuttleRequest request, int winScreenHeight) {
    request.winScreenHeight = winScreenHeight;
  }

  static void setWinScreenWidth(PadDragPcWinShuttleRequest request, int winScreenWidth) {
    request.winScreenWidth = winScreenWidth;
  }

  public int getWinScreenWidth() {
    return this.winScreenWidth;
  }

  public void setShuttleDragFlag(int shuttleDragFlag) {
    this.shuttleDragFlag = shuttleDragFlag;
  }

  public void setIconStr(String iconStr) {
    // TextUtils.isEmpty is true for both null and "", so a null icon is stored as "".
    if (TextUtils.isEmpty(iconStr)) {
      iconStr = "";
    }

    this.iconStr = iconStr;
  }

  public void setIconStrLen(int iconStrLen) {
    this.iconStrLen = iconStrLen;
  }

  public void setExtraFlag(int extraFlag) {
    this.extraFlag = extraFlag;
  }

  public void setMsgType(int msgType) {
    this.msgType = msgType;
  }

  public void setShuttleDirection(int shuttleDirection) {
    this.shuttleDirection = shuttleDirection;
  }

  public void setShuttlePointX(int shuttlePointX) {
    this.shuttlePointX = shuttlePointX;
  }

  public void setShuttlePointY(int shuttlePointY) {
    this.shuttlePointY = shuttlePointY;
  }

  public void setValidKey(String validKey) {
    this.validKey = validKey;
  }

  public void setValidKeyLength(short validKeyLength) {
    this.validKeyLength = validKeyLength;
  }

  public void setWinScreenHeight(int winScreenHeight) {
    this.winScreenHeight = winScreenHeight;
  }

  public void setWinScreenWidth(int winScreenWidth) {
    this.winScreenWidth = winScreenWidth;
  }

  @Override
  public int getBusinessType() {
    return 18;
  }

  @Override
  public boolean isValid() {
    return Boolean.TRUE.equals(this.flag);
  }

  @Override
  public byte[] getBytes() {
    // The 31 fixed bytes are 2 for the header, msgType and direction at 1 each, 4 each for X, Y
    // and drag flag, 2 for the key length, 1 for extraFlag, and 4 each for width, height and icon
    // length. For example, a 16-byte key and an empty icon give 47. validKey has no default, so it
    // must be set first.
    int length = 31 + this.validKey.getBytes(StandardCharsets.UTF_8).length + this.iconStr.getBytes(StandardCharsets.UTF_8).length;
    // validKeyLength and iconStrLen are written as stored, not recomputed. For the lengths to
    // describe the bytes that follow, they must equal the UTF-8 byte counts of validKey and
    // iconStr.
    return ByteBuffer.allocate(length).put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId()).put((byte) this.getBusinessType()).put((byte) this.msgType).put((byte) this.shuttleDirection).put(CommUtils.intToBytes(this.shuttlePointX)).put(CommUtils.intToBytes(this.shuttlePointY)).put(CommUtils.intToBytes(this.shuttleDragFlag)).put(CommUtils.shortToBytes(this.validKeyLength)).put(this.validKey.getBytes(StandardCharsets.UTF_8)).put((byte) this.extraFlag).put(CommUtils.intToBytes(this.winScreenWidth)).put(CommUtils.intToBytes(this.winScreenHeight)).put(CommUtils.intToBytes(this.iconStrLen)).put(this.iconStr.getBytes(StandardCharsets.UTF_8)).array();
  }

  public String getIconStr() {
    // Returns "" rather than null, covering the case where the parser's static setter stored a
    // null icon.
    return TextUtils.isEmpty(this.iconStr) ? "" : this.iconStr;
  }

  public int getIconStrLen() {
    return this.iconStrLen;
  }

  public int getMsgType() {
    return this.msgType;
  }

  public int getShuttleDirection() {
    return this.shuttleDirection;
  }

  public int getShuttlePointX() {
    return this.shuttlePointX;
  }

  public int getShuttlePointY() {
    return this.shuttlePointY;
  }

  public String getValidKey() {
    return this.validKey;
  }

  public int getWinScreenHeight() {
    return this.winScreenHeight;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("PadDragPcWinShuttleRequest msgType: ");
    builder.append(this.msgType);
    builder.append(", shuttleDirection: ");
    builder.append(this.shuttleDirection);
    builder.append(", shuttlePointX: ");
    builder.append(this.shuttlePointX);
    builder.append(", shuttlePointY: ");
    builder.append(this.shuttlePointY);
    builder.append(", shuttleDragFlag: ");
    builder.append(this.shuttleDragFlag);
    builder.append(", ValidKey: ");
    // The key goes through formatKeyInfo rather than being logged raw, and only the icon's length
    // is logged, never its text.
    builder.append(CommUtils.formatKeyInfo(this.validKey));
    builder.append(", winScreenWidth: ");
    builder.append(this.winScreenWidth);
    builder.append(", winScreenHeight: ");
    builder.append(this.winScreenHeight);
    builder.append(", iconStrLen: ");
    builder.append(this.iconStrLen);
    return builder.toString();
  }
}
