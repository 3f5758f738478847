/*
 * Carries the reply to a mouse shuttle request, type 22 in the key-mouse group. The PARSER factory
 * reads the message type, the direction, a two-byte key length, the key sized by that length, and
 * then a single-byte drag flag and display, and logs the result. getBytes writes the same sequence
 * after the group id and type code, so the factory reads back, field for field, an instance filled
 * through the setters. isValid is always true, including for the default instance a null reader
 * produces.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class MultiDeviceMouseShuttleResponse extends ParcelData {
    public static final ParcelDataFactory PARSER =
            new ParcelDataFactory() {
                public MultiDeviceMouseShuttleResponse create(ParcelDataReader source) {
                    MultiDeviceMouseShuttleResponse response = new MultiDeviceMouseShuttleResponse();
                    if (null != source) {
                        assignMsgType(response, source.readInt(1, 1));
                        assignDirection(response, source.readInt(2, 1));
                        assignValidKeyLength(response, source.readShort(3, 2));
                        // Depends on the length assigned one line above; putting these calls in
                        // the other order would pass the default length 0 to the key read.
                        assignValidKey(response, source.readShortString(4, readValidKeyLength(response)));
                        // The drag flag is one byte here, unlike the four-byte drag flag in the
                        // request.
                        assignShuttleDragFlag(response, source.readInt(5, 1));
                        assignShuttleDisplay(response, source.readInt(6, 1));
                        DorviRoLogger.info("MultiDeviceMouseShuttleResponse", "receive : " + response.toString());
                    } else {
                        DorviRoLogger.error("MultiDeviceMouseShuttleResponse", "source is null when read data");
                    }
                    return response;
                }
            };
    private int msgType;
    private int direction;
    private short validKeyLength;
    private String validKey;
    private int shuttleDragFlag;
    /**
     * Starts at 0, so an unset display still serialises as a zero byte.
     */
    private int shuttleDisplay = 0;

    static short readValidKeyLength(MultiDeviceMouseShuttleResponse response) {
        return response.validKeyLength;
    }

    static void assignDirection(MultiDeviceMouseShuttleResponse response, int direction) {
        response.direction = direction;
    }

    static void assignShuttleDragFlag(MultiDeviceMouseShuttleResponse response, int shuttleDragFlag) {
        response.shuttleDragFlag = shuttleDragFlag;
    }

    static void assignMsgType(MultiDeviceMouseShuttleResponse response, int msgType) {
        response.msgType = msgType;
    }

    static void assignShuttleDisplay(MultiDeviceMouseShuttleResponse response, int shuttleDisplay) {
        response.shuttleDisplay = shuttleDisplay;
    }

    static void assignValidKey(MultiDeviceMouseShuttleResponse response, String validKey) {
        response.validKey = validKey;
    }

    static void assignValidKeyLength(MultiDeviceMouseShuttleResponse response, short validKeyLength) {
        response.validKeyLength = validKeyLength;
    }

    public int getBusinessType() {
        return 22;
    }

    public boolean isValid() {
        return true;
    }

    public byte[] getBytes() {
        // 6 + 2 + key bytes covers the two header bytes, message type, direction, the two-byte
        // length, the key, and then the drag flag and display, so a 12-byte key gives 20 bytes.
        // validKey must be non-null, and validKeyLength is written as stored, not measured from
        // the key.
        return ByteBuffer
                .allocate(6 + 2 + this.validKey.getBytes(StandardCharsets.UTF_8).length)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) this.msgType)
                .put((byte) this.direction)
                .put(CommUtils.shortToBytes(this.validKeyLength))
                .put(this.validKey.getBytes(StandardCharsets.UTF_8))
                .put((byte) this.shuttleDragFlag)
                .put((byte) this.shuttleDisplay)
                .array();
    }

    public int getMsgType() {
        return this.msgType;
    }

    public String getValidKey() {
        return this.validKey;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setShuttleDragFlag(int shuttleDragFlag) {
        this.shuttleDragFlag = shuttleDragFlag;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setShuttleDisplay(int shuttleDisplay) {
        this.shuttleDisplay = shuttleDisplay;
    }

    public void setValidKey(String validKey) {
        this.validKey = validKey;
    }

    public void setValidKeyLength(short validKeyLength) {
        this.validKeyLength = validKeyLength;
    }

    public String toString() {
        // Neither the key length nor the drag flag is printed, and the key passes through
        // CommUtils.formatKeyInfo first.
        return "MultiDeviceMouseShuttleResponse - msgType: " + this.msgType + " direction : " + direction + ", ValidKey: " + CommUtils.formatKeyInfo(this.validKey) + ", shuttleDisplay: " + shuttleDisplay;
    }
}
