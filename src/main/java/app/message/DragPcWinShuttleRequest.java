/*
 * Describes a drag shuttle request sent under DRAGWINDOW_NOTIFICATION with type 114. Its fields
 * are message type, direction, a point, a four-byte drag flag, a length-prefixed key, window
 * screen size and a length-prefixed icon string. CREATOR reads these eleven fields in wire order,
 * each string after the count that sizes it, and getBytes writes them back in the same order.
 * iconStr is kept non-null by its initializer, its setter and its getter, while validKey must be
 * set before getBytes.
 */
package app.message;

import android.text.TextUtils;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * define drag window shuttle message
 *
 */
public class DragPcWinShuttleRequest extends ParcelData {
    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public DragPcWinShuttleRequest create(ParcelDataReader source) {
            DragPcWinShuttleRequest dragPcWinShuttleRequest = new DragPcWinShuttleRequest();
            if (null != source) {
                dragPcWinShuttleRequest.msgType = source.readInt(1, 1);
                dragPcWinShuttleRequest.shuttleDirection = source.readInt(2, 1);
                dragPcWinShuttleRequest.shuttlePointX = source.readInt(3, 4);
                dragPcWinShuttleRequest.shuttlePointY = source.readInt(4, 4);
                // Here dragFlag is four bytes wide, unlike the one-byte flag in
                // DragPcWinShuttleBackRequest, and getBytes writes it with intToBytes to match.
                dragPcWinShuttleRequest.dragFlag = source.readInt(5, 4);
                dragPcWinShuttleRequest.validKeyLength = source.readShort(6, 2);
                dragPcWinShuttleRequest.validKey = source.readShortString(7, dragPcWinShuttleRequest.validKeyLength);
                dragPcWinShuttleRequest.winScreenWidth = source.readInt(8, 4);
                dragPcWinShuttleRequest.winScreenHeight = source.readInt(9, 4);
                // The icon length is a four-byte int rather than a short, so the icon is read with
                // readString instead of readShortString.
                dragPcWinShuttleRequest.iconStrLen = source.readInt(10,4);
                // getIconStrLen returns the value stored on the line above, so this read depends
                // on that order.
                dragPcWinShuttleRequest.iconStr = source.readString(11,dragPcWinShuttleRequest.getIconStrLen());
                dragPcWinShuttleRequest.parseSuccess = source.isComplete();
                DorviRoLogger.info("DragPcWinShuttleRequest", "receive : " + dragPcWinShuttleRequest.toString());
            } else {
                DorviRoLogger.error("DragPcWinShuttleRequest", "source is null when read data");
            }
            return dragPcWinShuttleRequest;
        }
    };
    private int msgType;
    private int shuttleDirection;
    private int shuttlePointX;
    private int shuttlePointY;
    private int dragFlag;
    private short validKeyLength;
    private String validKey;
    private int winScreenWidth;
    private int winScreenHeight;
    /**
     * Starts as "" so getBytes works even when no icon was ever set.
     */
    private String iconStr = "";
    private int iconStrLen;
    /**
     * Null until create runs with a reader; isValid maps that to false.
     */
    private Boolean parseSuccess;

    @Override
    public int getBusinessType() {
        return 114;
    }

    @Override
    public boolean isValid() {
        return Boolean.TRUE.equals(parseSuccess);
    }


    @Override
    public byte[] getBytes() {
        // 30 is four single bytes (id, type, msgType, direction), six 4-byte ints (x, y, dragFlag,
        // width, height, icon length) and the 2-byte key length: 4 + 24 + 2. A 6-byte key and a
        // 10-byte icon make 46.
        ByteBuffer byteBuffer = ByteBuffer.allocate(30 + this.validKey.getBytes(StandardCharsets.UTF_8).length + this.iconStr.getBytes(StandardCharsets.UTF_8).length);
        return byteBuffer.put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) this.getBusinessType())
                .put((byte)this.msgType)
                .put((byte)this.shuttleDirection)
                .put(CommUtils.intToBytes(this.shuttlePointX))
                .put(CommUtils.intToBytes(this.shuttlePointY))
                .put(CommUtils.intToBytes(this.dragFlag))
                .put(CommUtils.shortToBytes(this.validKeyLength))
                .put(this.validKey.getBytes(StandardCharsets.UTF_8))
                .put(CommUtils.intToBytes(this.winScreenWidth))
                .put(CommUtils.intToBytes(this.winScreenHeight))
                .put(CommUtils.intToBytes(iconStrLen))
                .put(this.iconStr.getBytes(StandardCharsets.UTF_8))
                .array();
    }

    public String getIconStr() {
        // TextUtils.isEmpty also returns true for null, so callers always get "" rather than null.
        return TextUtils.isEmpty(iconStr) ? "" : iconStr;
    }

    public int getIconStrLen() {
        return iconStrLen;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getShuttleDirection() {
        return shuttleDirection;
    }

    public int getShuttlePointX() {
        return shuttlePointX;
    }

    public int getShuttlePointY() {
        return shuttlePointY;
    }

    public String getValidKey() {
        return validKey;
    }

    public int getWinScreenHeight() {
        return winScreenHeight;
    }

    public int getWinScreenWidth() {
        return winScreenWidth;
    }

    // setter
    public void setDragFlag(int dragFlag) {
        this.dragFlag = dragFlag;
    }

    public void setIconStr(String iconStr) {
        // Turns null into "", which keeps getBytes able to take the icon's UTF-8 bytes.
        this.iconStr = TextUtils.isEmpty(iconStr) ? "" : iconStr;
    }

    public void setIconStrLen(int iconStrLen) {
        this.iconStrLen = iconStrLen;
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
    public String toString() {
        // Shows only iconStrLen, not the icon string itself; create logs this on every decode.
        return "DragPcWinShuttleRequest" +
                " msgType: " + msgType +
                ", shuttleDirection: " + shuttleDirection +
                ", shuttlePointX: " + shuttlePointX +
                ", shuttlePointY: " + shuttlePointY +
                ", shuttleDragFlag: " + dragFlag +
                ", validKeyLength: " + validKeyLength +
                ", shuttleValidKey: " + validKey +
                ", winScreenWidth: " + winScreenWidth +
                ", winScreenHeight: " + winScreenHeight +
                ", iconStrLen: " + iconStrLen
                ;
    }
}
