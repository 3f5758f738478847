/*
 * Holds the shuttle response exchanged for dragging a window, type 115 in the drag-window group.
 * The PARSER factory reads, in this order, the message type, the direction, a two-byte key length,
 * the key and a one-byte pelvaNiaFlag, and then records source.isComplete() as validity. getBytes
 * writes the same fields in the same order after the group id and type code, so a message built
 * with the setters lines up field for field with what the factory reads. The key length read at
 * field 3 is what sizes the key read at field 4.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class DragPcWinShuttleResponse extends ParcelData {
    public static final ParcelData.ParcelDataFactory PARSER = new ParcelData.ParcelDataFactory() {
        public DragPcWinShuttleResponse create(ParcelDataReader source) {
            DragPcWinShuttleResponse response = new DragPcWinShuttleResponse();

            if (source != null) {
                assignMsgType(response, source.readInt(1, 1));
                assignDirection(response, source.readInt(2, 1));
                assignValidKeyLength(response, source.readShort(3, 2));
                // readValidKeyLength returns the value stored one line above, so these two
                // assignments must stay in this order.
                assignShuttleValidKey(response, source.readShortString(4, readValidKeyLength(response)));
                assignPelvaNiaFlag(response, source.readInt(5, 1));
                assignValid(response, source.isComplete());
                DorviRoLogger.info("DragPcWinShuttleResponse", "receive : " + response.toString());
            } else
                DorviRoLogger.error("DragPcWinShuttleResponse", "source is null when read data");

            return response;
        }
    };
    private int msgType;
    private int direction;
    private short validKeyLength;
    private String shuttleValidKey;
    private int pelvaNiaFlag;
    private boolean valid;

    /**
     * Static accessor that lets the factory read back the length it has just stored.
     */
    static short readValidKeyLength(DragPcWinShuttleResponse response) {
        return response.validKeyLength;
    }

    static void assignDirection(DragPcWinShuttleResponse response, int direction) {
        response.direction = direction;
    }

    static void assignPelvaNiaFlag(DragPcWinShuttleResponse response, int pelvaNiaFlag) {
        response.pelvaNiaFlag = pelvaNiaFlag;
    }

    static void assignValid(DragPcWinShuttleResponse response, boolean valid) {
        response.valid = valid;
    }

    static void assignMsgType(DragPcWinShuttleResponse response, int msgType) {
        response.msgType = msgType;
    }

    static void assignShuttleValidKey(DragPcWinShuttleResponse response, String validKey) {
        response.shuttleValidKey = validKey;
    }

    static void assignValidKeyLength(DragPcWinShuttleResponse response, short validKeyLength) {
        response.validKeyLength = validKeyLength;
    }

    public int getBusinessType() {
        return 115;
    }

    public boolean isValid() {
        return this.valid;
    }

    public byte[] getBytes() {
        // The size is six fixed bytes (group id, type, message type, direction and the two-byte
        // length), plus the key's UTF-8 byte count, plus one pelvaNiaFlag byte, so a 10-byte key
        // gives 17. shuttleValidKey must be non-null here. The length field is written as stored
        // and is not computed from the key.
        return ByteBuffer.allocate(6 + this.shuttleValidKey.getBytes(StandardCharsets.UTF_8).length + 1).put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId()).put((byte) getBusinessType()).put((byte) this.msgType).put((byte) direction)
                .put(CommUtils.shortToBytes(validKeyLength)).put(this.shuttleValidKey.getBytes(StandardCharsets.UTF_8)).put((byte) pelvaNiaFlag).array();
    }

    public int getMsgType() {
        return this.msgType;
    }

    public String getShuttleValidKey() {
        return this.shuttleValidKey;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setPelvaNiaFlag(int pelvaNiaFlag) {
        this.pelvaNiaFlag = pelvaNiaFlag;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setShuttleValidKey(String shuttleValidKey) {
        this.shuttleValidKey = shuttleValidKey;
    }

    public void setValidKeyLength(short validKeyLength) {
        this.validKeyLength = validKeyLength;
    }

    public String toString() {
        // the key is masked because this text goes to the log
        String maskedKey = shuttleValidKey == null ? null : CommUtils.formatKeyInfo(shuttleValidKey);
        return "DragPcWinShuttleResponse msgType: " + this.msgType + " direction : " + direction + " , validKeyLength: " + validKeyLength + ", shuttleValidKey: " + maskedKey + ", pelvaNiaFlag:" + pelvaNiaFlag;
    }
}
