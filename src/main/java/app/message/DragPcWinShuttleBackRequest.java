/*
 * Holds a drag shuttle-back request: message type, direction, a point, a drag flag, and two
 * length-prefixed strings, a key and a package name. CREATOR reads the fields in wire order, each
 * string after the short giving its byte count. getBytes writes the same sequence after the
 * DRAGWINDOW_NOTIFICATION id and type 120. A sender fills every field through the setters, both
 * lengths included, before calling getBytes.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * define drag window shuttle back message
 *
 */
public class DragPcWinShuttleBackRequest extends ParcelData {
    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public DragPcWinShuttleBackRequest create(ParcelDataReader source) {
            DragPcWinShuttleBackRequest dragPcWinShuttleRequest = new DragPcWinShuttleBackRequest();
            if (null != source) {
                // Fields are read by ascending index 1 to 9. Their widths, 1, 1, 4, 4, 1 and 2,
                // match what getBytes writes for the same fields.
                dragPcWinShuttleRequest.msgType = source.readInt(1, 1);
                dragPcWinShuttleRequest.shuttleDirection = source.readInt(2, 1);
                dragPcWinShuttleRequest.shuttlePointX = source.readInt(3, 4);
                dragPcWinShuttleRequest.shuttlePointY = source.readInt(4, 4);
                dragPcWinShuttleRequest.dragFlag = source.readInt(5, 1);
                dragPcWinShuttleRequest.validKeyLength = source.readShort(6, 2);
                // Depends on validKeyLength from the line above; swapping the two reads would size
                // the key with 0.
                dragPcWinShuttleRequest.validKey = source.readShortString(7, dragPcWinShuttleRequest.validKeyLength);
                dragPcWinShuttleRequest.pkgNameLength = source.readShort(8, 2);
                // Same pairing for the package name: its short length must already be stored
                // before the string is read.
                dragPcWinShuttleRequest.pkgName = source.readShortString(9, dragPcWinShuttleRequest.pkgNameLength);
                dragPcWinShuttleRequest.parseSuccess = source.isComplete();
                DorviRoLogger.info("DragPcWinShuttleBackRequest", "receive : " + dragPcWinShuttleRequest.toString());
            } else {
                DorviRoLogger.error("DragPcWinShuttleBackRequest", "source is null when read data");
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
    private short pkgNameLength;
    private String pkgName;
    /**
     * A Boolean that stays null until create runs with a non-null reader.
     */
    private Boolean parseSuccess;

    @Override
    public int getBusinessType() {
        return 120;
    }

    @Override
    public boolean isValid() {
        // Boolean.TRUE.equals treats a null parseSuccess as invalid instead of throwing on
        // unboxing. That null is left by new or by a null reader.
        return Boolean.TRUE.equals(parseSuccess);
    }


    @Override
    public byte[] getBytes() {
        // 17 is 1+1+1+1 for id, type, msgType and direction, 4+4 for the point, 1 for dragFlag and
        // 2+2 for the two length prefixes. A 3-byte key and an 11-byte package name give 31.
        // validKey and pkgName must both be non-null here.
        ByteBuffer byteBuffer = ByteBuffer.allocate(17 + this.validKey.getBytes(StandardCharsets.UTF_8).length + pkgName.getBytes(StandardCharsets.UTF_8).length);
        return byteBuffer.put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) this.getBusinessType())
                .put((byte)this.msgType)
                .put((byte)this.shuttleDirection)
                .put(CommUtils.intToBytes(this.shuttlePointX))
                .put(CommUtils.intToBytes(this.shuttlePointY))
                .put((byte)this.dragFlag)
                .put(CommUtils.shortToBytes(this.validKeyLength))
                .put(this.validKey.getBytes(StandardCharsets.UTF_8))
                .put(CommUtils.shortToBytes(this.pkgNameLength))
                .put(this.pkgName.getBytes(StandardCharsets.UTF_8))
                .array();
    }

    public int getMsgType() {
        return msgType;
    }

    public String getPkgName() {
        return pkgName;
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

    @Override
    public String toString() {
        // create logs this on each decode. parseSuccess prints as null for an instance never
        // filled by create.
        return "DragPcWinShuttleBackRequest" +
                "{mMsgType=" + msgType +
                ", mShuttleDirection=" + shuttleDirection +
                ", mShuttlePointX=" + shuttlePointX +
                ", mShuttlePointY=" + shuttlePointY +
                ", mDragFlag=" + dragFlag +
                ", mValidKeyLength=" + validKeyLength +
                ", mValidKey='" + validKey + '\'' +
                ", mPkgNameLen=" + pkgNameLength +
                ", mPkgName='" + pkgName + '\'' +
                ", mIsParseSuccess=" + parseSuccess +
                '}';
    }

    public String getValidKey() {
        return validKey;
    }
    // setter
    public void setDragFlag(int dragFlag) {
        this.dragFlag = dragFlag;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPkgNameLength(short pkgNameLength) {
        this.pkgNameLength = pkgNameLength;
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
}
