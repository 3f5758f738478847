/*
 * Models a key-and-mouse shuttle request in the KEY_MOUSE_NOTIFY family with a direction, a point,
 * a drag flag, a length-prefixed key and a display number. PARSER fills the fields in wire order
 * through package-private static setters. getBytes writes the same fields back after the family id
 * and type 19, and public setters let callers build an outgoing request. Unlike the drag-window
 * variant, dragFlag is carried as four bytes and no completeness state is kept.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class KeyMouseShuttleRequest extends ParcelData {

    private int msgType;
    private int shuttleDirection;
    private int shuttlePointX;
    private int shuttlePointY;
    private int dragFlag;
    private short validKeyLength;
    private String validKey;
    /**
     * Stays 0 when the parser gets a null reader.
     */
    private int display = 0;
    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public KeyMouseShuttleRequest create(ParcelDataReader source) {
            KeyMouseShuttleRequest keyMouseCommand = new KeyMouseShuttleRequest();
            if(source != null) {
                setMsgType(keyMouseCommand, source.readInt(1, 1));
                setShuttleDirection(keyMouseCommand, source.readInt(2, 1));
                setShuttlePointX(keyMouseCommand, source.readInt(3, 4));
                setShuttlePointY(keyMouseCommand, source.readInt(4, 4));
                // dragFlag is read four bytes wide here, matching intToBytes in getBytes; the
                // drag-window request uses one byte for the same field.
                setDragFlag(keyMouseCommand, source.readInt(5, 4));
                setValidKeyLength(keyMouseCommand, source.readShort(6, 2));
                // Depends on the previous line: validKeyLength sizes this read, and with it unset
                // the key would be read as 0 bytes.
                setValidKey(keyMouseCommand, source.readShortString(7,getValidKeyLength(keyMouseCommand)));
                setDisplay(keyMouseCommand, source.readInt(8, 1));
                DorviRoLogger.info("KeyMouseShuttleRequest", "receive : " + keyMouseCommand.toString());
            } else {
                // A null reader leaves validKey null, so getBytes on the returned object throws
                // NullPointerException.
                DorviRoLogger.error("KeyMouseShuttleRequest", "source is null when read data");
            }
            return keyMouseCommand;
        }
    };

    static void setDragFlag(KeyMouseShuttleRequest keyMouseCommand, int value) {
        keyMouseCommand.dragFlag = value;
    }

    static void setMsgType(KeyMouseShuttleRequest keyMouseCommand, int value) {
        keyMouseCommand.msgType = value;
    }

    static void setShuttlePointX(KeyMouseShuttleRequest keyMouseCommand, int value) {
        keyMouseCommand.shuttlePointX = value;
    }

    static void setShuttlePointY(KeyMouseShuttleRequest keyMouseCommand, int value) {
        keyMouseCommand.shuttlePointY = value;
    }

    static void setShuttleDirection(KeyMouseShuttleRequest keyMouseCommand, int value) {
        keyMouseCommand.shuttleDirection = value;
    }

    static void setValidKey(KeyMouseShuttleRequest keyMouseCommand, String value) {
        keyMouseCommand.validKey = value;
    }

    static void setValidKeyLength(KeyMouseShuttleRequest keyMouseCommand, short value) {
        keyMouseCommand.validKeyLength = value;
    }

    static void setDisplay(KeyMouseShuttleRequest keyMouseCommand, int value) {
        keyMouseCommand.display = value;
    }

    static short getValidKeyLength(KeyMouseShuttleRequest keyMouseCommand) {
        return keyMouseCommand.validKeyLength;
    }

    @Override
    public int getBusinessType() {
        return 19;
    }

    @Override
    public boolean isValid() {
        // Always true, because the parser never records reader completeness, so any parsed message
        // reports valid.
        return true;
    }

    @Override
    public byte[] getBytes() {
        // The fixed part is 19 bytes: id 1, type 1, msgType 1, direction 1, x 4, y 4, dragFlag 4,
        // key length 2, display 1. A 10-byte key gives 29 bytes. msgType, direction and display
        // are cast to byte, keeping only the low 8 bits; for example, display 300 is sent as 44.
        return ByteBuffer.allocate(19 + validKey.getBytes(StandardCharsets.UTF_8).length)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte)msgType)
                .put((byte)shuttleDirection)
                .put(CommUtils.intToBytes(shuttlePointX))
                .put(CommUtils.intToBytes(shuttlePointY))
                .put(CommUtils.intToBytes(dragFlag))
                .put(CommUtils.shortToBytes(validKeyLength))
                .put(validKey.getBytes(StandardCharsets.UTF_8))
                .put((byte)display)
                .array();
    }

    public int getMsgType() {
        return msgType;
    }

    public int getShuttleDirection() {
        return shuttleDirection;
    }

    public int getDisplay() {
        return display;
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

    @Override
    public String toString() {
        // Masks the key with CommUtils.maskString; the coordinates print as a pair.
        return "KeyMouseShuttleRequest" +
                " msgType: " + msgType +
                ", direction: " +shuttleDirection +
                ", point:(" + shuttlePointX + ", " + shuttlePointY + ")" +
                ", dragFlag: " + dragFlag +
                ", validKeyLength: " + validKeyLength +
                ", validKey: " + CommUtils.maskString(validKey, 5) +
                ", display: " + display;
    }

    public void setDragFlag(int dragFlag) {
        this.dragFlag = dragFlag;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setShuttleDirection(int shuttleDirection) {
        this.shuttleDirection = shuttleDirection;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setShuttlePointX(int shuttlePointX) {
        this.shuttlePointX = shuttlePointX;
    }

    public void setShuttlePointY(int shuttlePointY) {
        this.shuttlePointY = shuttlePointY;
    }

    /**
     * Does not update validKeyLength. Set both, with the length equal to the key's UTF-8 byte
     * count, so the prefix matches the bytes getBytes writes after it.
     */
    public void setValidKey(String validKey) {
        this.validKey = validKey;
    }

    public void setValidKeyLength(short validKeyLength) {
        this.validKeyLength = validKeyLength;
    }
}
