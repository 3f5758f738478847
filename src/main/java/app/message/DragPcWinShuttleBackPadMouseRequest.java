/*
 * Models a mouse hand-back request in the DRAGWINDOW_NOTIFICATION family carrying a direction, a
 * point, a drag flag, a key, a package name and a mouse-control byte. Incoming data goes through
 * PARSER, which fills the fields via the package-private static setters in wire order. Outgoing
 * data is built with the public setters and flattened by getBytes in the same order. Each string
 * is preceded by a stored two-byte length, so whoever sets a string must keep its length field in
 * step with it.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class DragPcWinShuttleBackPadMouseRequest extends ParcelData {
    private int msgType;
    private int shuttleDirection;
    private int shuttlePointX;
    private int shuttlePointY;
    private int dragFlag;
    private short validKeyLength;
    private String validKey;
    private short pkgNameLength;
    private String pkgName;
    private int mouseControl;
    /**
     * Boxed so that an object never filled by the parser holds null; isValid treats null as
     * invalid.
     */
    private Boolean parseSuccess;

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public DragPcWinShuttleBackPadMouseRequest create(ParcelDataReader source) {
            DragPcWinShuttleBackPadMouseRequest request = new DragPcWinShuttleBackPadMouseRequest();
            if(source != null) {
                // Field order and byte widths mirror getBytes: 1, 1, 4, 4, 1, 2, key, 2, name, 1.
                // These are the byte counts that make up the 18-byte fixed size there.
                setMsgType(request, source.readInt(1, 1));
                setShuttleDirection(request, source.readInt(2, 1));
                setShuttlePointX(request, source.readInt(3, 4));
                setShuttlePointY(request, source.readInt(4, 4));
                setDragFlag(request, source.readInt(5, 1));
                setValidKeyLength(request, source.readShort(6, 2));
                // The key length must be read first because it tells readShortString how many
                // bytes form the key. The same holds for the package name two reads later.
                setValidKey(request, source.readShortString(7,getValidKeyLength(request)));
                setPkgNameLength(request, source.readShort(8, 2));
                setPkgName(request, source.readShortString(9, getPkgNameLength(request)));
                setMouseControl(request, source.readInt(10, 1));
                // Completion is checked only after all ten reads, so isValid reflects the reader's
                // state at the end of the whole message.
                setParseSuccess(request, source.isComplete());
                DorviRoLogger.info("DragPcWinShuttleBackPadMouseRequest", "receive: " + request);
            } else {
                // With a null reader every field keeps its default and validKey and pkgName stay
                // null, so getBytes on such an object would throw NullPointerException.
                DorviRoLogger.error("DragPcWinShuttleBackPadMouseRequest", "source is null when read data");
            }
            return request;
        }
    };

    static void setShuttleDirection(DragPcWinShuttleBackPadMouseRequest request, int value) {
        request.shuttleDirection = value;
    }

    static void setMsgType(DragPcWinShuttleBackPadMouseRequest request, int value) {
        request.msgType = value;
    }

    static void setShuttlePointX(DragPcWinShuttleBackPadMouseRequest request, int value) {
        request.shuttlePointX = value;
    }

    static void setShuttlePointY(DragPcWinShuttleBackPadMouseRequest request, int value) {
        request.shuttlePointY = value;
    }

    static void setValidKeyLength(DragPcWinShuttleBackPadMouseRequest request, short value) {
        request.validKeyLength = value;
    }

    static void setValidKey(DragPcWinShuttleBackPadMouseRequest request, String value) {
        request.validKey = value;
    }

    static void setMouseControl(DragPcWinShuttleBackPadMouseRequest request, int value) {
        request.mouseControl = value;
    }

    static void setParseSuccess(DragPcWinShuttleBackPadMouseRequest request, Boolean isSucc) {
        request.parseSuccess = isSucc;
    }

    static void setPkgNameLength(DragPcWinShuttleBackPadMouseRequest request, short value) {
        request.pkgNameLength = value;
    }

    static void setPkgName(DragPcWinShuttleBackPadMouseRequest request, String value) {
        request.pkgName = value;
    }

    static void setDragFlag(DragPcWinShuttleBackPadMouseRequest request, int value) {
        request.dragFlag = value;
    }

    static short getPkgNameLength(DragPcWinShuttleBackPadMouseRequest request) {
        return request.pkgNameLength;
    }

    static short getValidKeyLength(DragPcWinShuttleBackPadMouseRequest request) {
        return request.validKeyLength;
    }

    @Override
    public int getBusinessType() {
        return 27;
    }

    @Override
    public boolean isValid() {
        return Boolean.TRUE.equals(this.parseSuccess);
    }

    @Override
    public byte[] getBytes() {
        // The fixed part is 18 bytes: id 1, type 1, msgType 1, direction 1, x 4, y 4, dragFlag 1,
        // two length fields of 2 each, mouseControl 1. With a one-byte id, a 5-byte key and a
        // 7-byte package name, the buffer is 30 bytes. The buffer size comes from the actual UTF-8
        // bytes, but the length fields are written as stored. A receiver reading by those fields
        // only stays aligned when they match.
        byte[] buffer = ByteBuffer.allocate( 18 + validKey.getBytes(StandardCharsets.UTF_8).length
                + pkgName.getBytes(StandardCharsets.UTF_8).length)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte)getBusinessType())
                .put((byte)msgType)
                .put((byte)shuttleDirection)
                .put(CommUtils.intToBytes(shuttlePointX))
                .put(CommUtils.intToBytes(shuttlePointY))
                .put((byte)dragFlag)
                .put(CommUtils.shortToBytes(validKeyLength))
                .put(validKey.getBytes(StandardCharsets.UTF_8))
                .put(CommUtils.shortToBytes(pkgNameLength))
                .put(pkgName.getBytes(StandardCharsets.UTF_8))
                .put((byte)mouseControl)
                .array();
        return buffer;
    }

    public int getMouseControl() {
        return mouseControl;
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

    @Override
    public String toString() {
        // validKey is logged through CommUtils.maskString, while pkgName and all numbers appear
        // unmasked.
        return "DragPcWinShuttleBackPadMouseRequest{" +
                "mMsgType=" + msgType +
                ", mShuttleDirection=" + shuttleDirection +
                ", mShuttlePointX=" + shuttlePointX +
                ", mShuttlePointY=" + shuttlePointY +
                ", mDragFlag=" + dragFlag +
                ", mValidKeyLength=" + validKeyLength +
                ", mValidKey='" + CommUtils.maskString(validKey, 5) + '\'' +
                ", mPkgNameLen=" + pkgNameLength +
                ", mPkgName='" + pkgName + '\'' +
                ", mMouseControl=" + mouseControl +
                ", mIsParseSuccess=" + parseSuccess +
                '}';
    }

    public int getShuttlePointY() {
        return shuttlePointY;
    }

    public String getValidKey() {
        return validKey;
    }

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

    /**
     * Public setters change only the field named. setValidKey does not update validKeyLength, so
     * callers set both before getBytes.
     */
    public void setValidKey(String validKey) {
        this.validKey = validKey;
    }

    public void setValidKeyLength(short validKeyLength) {
        this.validKeyLength = validKeyLength;
    }
}
