/*
 * Models the answer to a mouse hand-back in the DRAGWINDOW_NOTIFICATION family: a message type, a
 * direction, a length-prefixed key and two one-byte flags. PARSER reads these in wire order
 * through package-private static setters and records reader completeness for isValid. getBytes
 * writes them back in the same order after the family id and type 28, and public setters exist for
 * building an outgoing response.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class DragPcWinShuttleBackPadMouseResponse extends ParcelData {
    private int msgType;
    private int shuttleDirection;
    private short validKeyLength;
    private String validKey;
    private int mouseFlag;
    private int pelvaNiaFlag;
    private boolean flag;

    public static final ParcelDataFactory PARSER = new ParcelDataFactory() {
        @Override
        public DragPcWinShuttleBackPadMouseResponse create(ParcelDataReader source) {
            DragPcWinShuttleBackPadMouseResponse response = new DragPcWinShuttleBackPadMouseResponse();
            if(source != null) {
                // Reads use the same order and widths that getBytes writes after the header: 1, 1,
                // 2, key, 1, 1 bytes.
                setMsgType(response, source.readInt(1, 1));
                setShuttleDirection(response, source.readInt(2, 1));
                setValidKeyLength(response, source.readShort(3, 2));
                // validKeyLength must already be set by the previous read, since it fixes how many
                // bytes readShortString takes for the key. Swapping these two lines would read the
                // key with length 0.
                setValidKey(response, source.readShortString(4,getValidKeyLength(response)));
                setMouseFlag(response, source.readInt(5, 1));
                setPelvaNiaFlag(response, source.readInt(6, 1));
                // Completeness is checked after the last field, so it covers the whole message.
                setFlag(response, source.isComplete());
                DorviRoLogger.info("DragPcWinShuttleBackPadMouseResponse", "receive: " + response.toString());
            } else {
                // A null reader leaves validKey null and flag false. Calling getBytes on that
                // object throws NullPointerException from validKey.getBytes.
                DorviRoLogger.error("DragPcWinShuttleBackPadMouseResponse", "source is null when read data");
            }
            return response;
        }
    };

    /**
     * Lets the parser read back the length it just stored when sizing the key read.
     */
    static short getValidKeyLength(DragPcWinShuttleBackPadMouseResponse response) {
        return response.validKeyLength;
    }

    static void setValidKey(DragPcWinShuttleBackPadMouseResponse response, String value) {
        response.validKey = value;
    }

    static void setShuttleDirection(DragPcWinShuttleBackPadMouseResponse response, int value) {
        response.shuttleDirection = value;
    }

    static void setMouseFlag(DragPcWinShuttleBackPadMouseResponse response, int value) {
        response.mouseFlag = value;
    }

    static void setPelvaNiaFlag(DragPcWinShuttleBackPadMouseResponse response, int value) {
        response.pelvaNiaFlag = value;
    }

    static void setFlag(DragPcWinShuttleBackPadMouseResponse response, boolean isComplete) {
        response.flag = isComplete;
    }

    static void setMsgType(DragPcWinShuttleBackPadMouseResponse response, int value) {
        response.msgType = value;
    }

    static void setValidKeyLength(DragPcWinShuttleBackPadMouseResponse response, short value) {
        response.validKeyLength = value;
    }

    @Override
    public int getBusinessType() {
        return 28;
    }

    @Override
    public boolean isValid() {
        return this.flag;
    }

    @Override
    public byte[] getBytes() {
        // Fixed part is 8 bytes: id 1, type 1, msgType 1, direction 1, key length 2, mouseFlag 1,
        // pelvaNiaFlag 1. For example, a 4-byte key gives 12 bytes. This assumes a one-byte id and
        // two-byte shortToBytes output. The length field is written as stored, not derived from
        // validKey.
        return ByteBuffer.allocate( 8 + validKey.getBytes(StandardCharsets.UTF_8).length)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte)getBusinessType())
                .put((byte)msgType)
                .put((byte)shuttleDirection)
                .put(CommUtils.shortToBytes(validKeyLength))
                .put(validKey.getBytes(StandardCharsets.UTF_8))
                .put((byte)mouseFlag)
                .put((byte)pelvaNiaFlag)
                .array();
    }

    public String getValidKey() {
        return validKey;
    }

    public void setShuttleDirection(int shuttleDirection) {
        this.shuttleDirection = shuttleDirection;
    }

    public void setPelvaNiaFlag(int pelvaNiaFlag) {
        this.pelvaNiaFlag = pelvaNiaFlag;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Setting the key does not touch validKeyLength. Both must be set, with the length equal to
     * the key's UTF-8 byte count, for the serialised length prefix to describe the key that
     * follows.
     */
    public void setValidKey(String validKey) {
        this.validKey = validKey;
    }

    public void setValidKeyLength(short validKeyLength) {
        this.validKeyLength = validKeyLength;
    }

    @Override
    public String toString() {
        // The key goes through CommUtils.formatKeyInfo rather than the maskString used by the
        // request classes; the other fields print as plain numbers.
        return "DragPcWinShuttleBackPadMouseResponse msgType: " + msgType +
                " direction : " + shuttleDirection +
                " , validKeyLength: " + validKeyLength +
                 ", ValidKey: " + CommUtils.formatKeyInfo(validKey) +
                ", mouseFlag:" + mouseFlag +
                ", pelvaNiaFlag:" + pelvaNiaFlag;
    }
}
