/*
 * Models the reply to a key-and-mouse shuttle in the KEY_MOUSE_NOTIFY family: a message type, a
 * direction, a length-prefixed key and a display number. PARSER reads them in wire order via
 * package-private static setters, getBytes writes them back after the family id and type 20, and
 * public setters build an outgoing reply. isValid is unconditionally true.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class KeyMouseShuttleResponse extends ParcelData {

    private int msgType;
    private int shuttleDirection;
    private short validKeyLength;
    private String validKey;
    private int display = 0;
    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public KeyMouseShuttleResponse create(ParcelDataReader source) {
            KeyMouseShuttleResponse keyMouseCommand = new KeyMouseShuttleResponse();
            if(source != null) {
                setMsgType(keyMouseCommand, source.readInt(1, 1));
                setShuttleDirection(keyMouseCommand, source.readInt(2, 1));
                // Fields follow the getBytes layout of 1, 1, 2, key, 1 bytes. The length must be
                // stored before the next line uses it to read the key.
                setValidKeyLength(keyMouseCommand, source.readShort(3, 2));
                setValidKey(keyMouseCommand, source.readShortString(4,getValidKeyLength(keyMouseCommand)));
                setDisplay(keyMouseCommand, source.readInt(5, 1));
                DorviRoLogger.info("KeyMouseShuttleResponse", "receive : " + keyMouseCommand.toString());
            } else {
                // With a null reader, display stays 0 and validKey stays null, and getBytes then
                // throws NullPointerException.
                DorviRoLogger.error("KeyMouseShuttleResponse", "source is null when read data");
            }
            return keyMouseCommand;
        }
    };

    static void setMsgType(KeyMouseShuttleResponse keyMouseCommand, int value) {
        keyMouseCommand.msgType = value;
    }

    static void setShuttleDirection(KeyMouseShuttleResponse keyMouseCommand, int value) {
        keyMouseCommand.shuttleDirection = value;
    }

    static void setValidKey(KeyMouseShuttleResponse keyMouseCommand, String value) {
        keyMouseCommand.validKey = value;
    }

    static void setValidKeyLength(KeyMouseShuttleResponse keyMouseCommand, short value) {
        keyMouseCommand.validKeyLength = value;
    }

    static void setDisplay(KeyMouseShuttleResponse keyMouseCommand, int value) {
        keyMouseCommand.display = value;
    }

    static short getValidKeyLength(KeyMouseShuttleResponse keyMouseCommand) {
        return keyMouseCommand.validKeyLength;
    }

    @Override
    public int getBusinessType() {
        return 20;
    }

    @Override
    public boolean isValid() {
        // No completeness flag is kept, so this cannot report a failed parse.
        return true;
    }

    @Override
    public byte[] getBytes() {
        // The fixed part is 7 bytes: id 1, type 1, msgType 1, direction 1, key length 2, display
        // 1. A 6-byte key gives 13 bytes. The length prefix is written as stored rather than
        // computed, so it must equal the key's UTF-8 byte count.
        return ByteBuffer.allocate(7 + validKey.getBytes(StandardCharsets.UTF_8).length)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte)msgType)
                .put((byte)shuttleDirection)
                .put(CommUtils.shortToBytes(validKeyLength))
                .put(validKey.getBytes(StandardCharsets.UTF_8))
                .put((byte)display)
                .array();
    }

    public int getMsgType() {
        return msgType;
    }

    public String getValidKey() {
        return validKey;
    }

    public void setShuttleDirection(int shuttleDirection) {
        this.shuttleDirection = shuttleDirection;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    /**
     * Leaves validKeyLength unchanged; callers set both.
     */
    public void setValidKey(String validKey) {
        this.validKey = validKey;
    }

    public void setValidKeyLength(short validKeyLength) {
        this.validKeyLength = validKeyLength;
    }

    @Override
    public String toString() {
        // The key is masked via CommUtils.maskString; the other fields print as plain numbers.
        return "KeyMouseShuttleResponse" +
                " msgType: " + msgType +
                ", direction: " +shuttleDirection +
                ", validKeyLength: " + validKeyLength +
                ", validKey: " + CommUtils.maskString(validKey, 5) +
                ", display: " + display;
    }
}
