/*
 * Carries a mouse shuttle request, type 21 in the key-mouse group, with pointer coordinates and
 * several shuttle fields. The PARSER factory reads nine fields in this order: message type and
 * direction as single bytes; X, Y and a drag flag as four-byte ints; a two-byte key length; the
 * key; then shuttleFlag and shuttleDisplay as single bytes. getBytes writes those fields in the
 * same order and widths after the group id and type code, so the setters and the factory mirror
 * each other. A null reader yields an instance with every field at its default.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class MultiDeviceMouseShuttleRequest extends ParcelData {
    public static final ParcelDataFactory PARSER =
            new ParcelDataFactory() {
                public MultiDeviceMouseShuttleRequest create(ParcelDataReader source) {
                    MultiDeviceMouseShuttleRequest request = new MultiDeviceMouseShuttleRequest();
                    if (null != source) {
                        assignMsgType(request, source.readInt(1, 1));
                        assignShuttleDirection(request, source.readInt(2, 1));
                        // X and Y are read as four-byte values, the same width intToBytes writes
                        // in getBytes.
                        assignShuttlePointX(request, source.readInt(3, 4));
                        assignShuttlePointY(request, source.readInt(4, 4));
                        assignShuttleDragFlag(request, source.readInt(5, 4));
                        assignValidKeyLength(request, source.readShort(6, 2));
                        // The length stored into validKeyLength on the previous line sizes this
                        // read, so field 6 must be assigned before field 7.
                        assignValidKey(request, source.readShortString(7, readValidKeyLength(request)));
                        // shuttleFlag and shuttleDisplay are single bytes here, matching the two
                        // one-byte casts at the end of getBytes.
                        assignShuttleFlag(request, source.readInt(8, 1));
                        assignShuttleDisplay(request, source.readInt(9, 1));
                        DorviRoLogger.info("MultiDeviceMouseShuttleRequest", "receive : " + request.toString());
                    } else {
                        DorviRoLogger.error("MultiDeviceMouseShuttleRequest", "source is null when read data");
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
    private int shuttleFlag;
    /**
     * Set explicitly to 0, so a request built without setShuttleDisplay still writes a zero
     * display byte.
     */
    private int shuttleDisplay = 0;

    /**
     * Lets the factory read back the key length it stored, to size the key read that follows.
     */
    static short readValidKeyLength(MultiDeviceMouseShuttleRequest request) {
        return request.validKeyLength;
    }

    static void assignShuttleDragFlag(MultiDeviceMouseShuttleRequest request, int shuttleDragFlag) {
        request.shuttleDragFlag = shuttleDragFlag;
    }

    static void assignShuttleFlag(MultiDeviceMouseShuttleRequest request, int shuttleFlag) {
        request.shuttleFlag = shuttleFlag;
    }

    static void assignMsgType(MultiDeviceMouseShuttleRequest request, int msgType) {
        request.msgType = msgType;
    }

    static void assignShuttleDirection(MultiDeviceMouseShuttleRequest request, int shuttleDirection) {
        request.shuttleDirection = shuttleDirection;
    }

    static void assignShuttleDisplay(MultiDeviceMouseShuttleRequest request, int shuttleDisplay) {
        request.shuttleDisplay = shuttleDisplay;
    }

    static void assignShuttlePointX(MultiDeviceMouseShuttleRequest request, int shuttlePointX) {
        request.shuttlePointX = shuttlePointX;
    }

    static void assignShuttlePointY(MultiDeviceMouseShuttleRequest request, int shuttlePointY) {
        request.shuttlePointY = shuttlePointY;
    }

    static void assignValidKey(MultiDeviceMouseShuttleRequest request, String validKey) {
        request.validKey = validKey;
    }

    static void assignValidKeyLength(MultiDeviceMouseShuttleRequest request, short validKeyLength) {
        request.validKeyLength = validKeyLength;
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

    public int getBusinessType() {
        return 21;
    }

    /**
     * No field is checked, so any decoded request, including one built from a null reader, is
     * reported as valid.
     */
    public boolean isValid() {
        return true;
    }

    public byte[] getBytes() {
        // 6 + 13 + key bytes + 1 covers the two header bytes, message type, direction, three
        // four-byte ints, the two length bytes, the UTF-8 key and the two trailing single-byte
        // fields. That is 20 plus the key length, so a 16-byte key gives 36. validKey must be
        // non-null, and validKeyLength is written as set rather than measured from the key.
        return ByteBuffer.allocate(6 + 13 + this.validKey.getBytes(StandardCharsets.UTF_8).length + 1)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) this.msgType)
                .put((byte) this.shuttleDirection)
                .put(CommUtils.intToBytes(this.shuttlePointX))
                .put(CommUtils.intToBytes(this.shuttlePointY))
                .put(CommUtils.intToBytes(this.shuttleDragFlag))
                .put(CommUtils.shortToBytes(this.validKeyLength))
                .put(this.validKey.getBytes(StandardCharsets.UTF_8))
                .put((byte) this.shuttleFlag)
                .put((byte) this.shuttleDisplay)
                .array();
    }

    public int getShuttleDragFlag() {
        return this.shuttleDragFlag;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public int getShuttleDirection() {
        return this.shuttleDirection;
    }

    public int getShuttleDisplay() {
        return this.shuttleDisplay;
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

    /**
     * The points, drag flag and display are included, but shuttleFlag and validKeyLength are not.
     * The key goes through CommUtils.formatKeyInfo instead of being printed as is.
     */
    public String toString() {
        String info = "MultiDeviceMouseShuttleRequest msgType: " + this.msgType + ", shuttleDirection: " +
                this.shuttleDirection + ", shuttlePointX: " +
                this.shuttlePointX + ", shuttlePointY: " +
                this.shuttlePointY + ", shuttleDragFlag: " +
                this.shuttleDragFlag + ", ValidKey: " + CommUtils.formatKeyInfo(this.validKey) + ", shuttleDisplay: " + shuttleDisplay;
        return info;
    }

    public void setShuttleDragFlag(int shuttleDragFlag) {
        this.shuttleDragFlag = shuttleDragFlag;
    }

    public void setShuttleFlag(int shuttleFlag) {
        this.shuttleFlag = shuttleFlag;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setShuttleDirection(int shuttleDirection) {
        this.shuttleDirection = shuttleDirection;
    }

    public void setShuttleDisplay(int shuttleDisplay) {
        this.shuttleDisplay = shuttleDisplay;
    }

    public void setShuttlePointX(int shuttlePointX) {
        this.shuttlePointX = shuttlePointX;
    }
}
