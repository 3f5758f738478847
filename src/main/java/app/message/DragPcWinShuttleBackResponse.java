/*
 * Answers a drag shuttle-back request with message type, direction, a length-prefixed key and a
 * trailing one-byte flag, using the DRAGWINDOW_NOTIFICATION id and type 121. CREATOR reads fields
 * 1 to 5 in the order getBytes writes them. isValid returns what the reader's isComplete gave
 * after those reads. A sender sets each field, with the key length equal to the key's UTF-8 byte
 * count, then calls getBytes.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * define drag window shuttle back response message
 *
 */
public class DragPcWinShuttleBackResponse extends ParcelData {
    /**
     * pelvaNiaFlag comes after the variable-length key, so its offset depends on validKeyLength.
     * The key length must be read first.
     */
    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public DragPcWinShuttleBackResponse create(ParcelDataReader source) {
            DragPcWinShuttleBackResponse dragPcWinShuttleBackResponse = new DragPcWinShuttleBackResponse();
            if (null != source) {
                // msgType and direction are one-byte fields; getBytes casts them back to single
                // bytes.
                dragPcWinShuttleBackResponse.msgType = source.readInt(1, 1);
                dragPcWinShuttleBackResponse.direction = source.readInt(2, 1);
                dragPcWinShuttleBackResponse.validKeyLength = source.readShort(3, 2);
                dragPcWinShuttleBackResponse.validKey = source.readShortString(4, dragPcWinShuttleBackResponse.validKeyLength);
                dragPcWinShuttleBackResponse.pelvaNiaFlag = source.readInt(5, 1);
                // Evaluated after the last read, so what isComplete reports covers all five
                // fields.
                dragPcWinShuttleBackResponse.parseSuccess = source.isComplete();
                DorviRoLogger.info("DragPcWinShuttleBackResponse", "receive : " + dragPcWinShuttleBackResponse.toString());
            } else {
                DorviRoLogger.error("DragPcWinShuttleBackResponse", "source is null when read data");
            }
            return dragPcWinShuttleBackResponse;
        }
    };
    private int msgType;
    private int direction;
    private short validKeyLength;
    private String validKey;
    private int pelvaNiaFlag;
    /**
     * Primitive, so it defaults to false when the reader is null and no fields are read.
     */
    private boolean parseSuccess;

    @Override
    public int getBusinessType() {
        // 121 is one above DragPcWinShuttleBackRequest's 120, under the same
        // DRAGWINDOW_NOTIFICATION id.
        return 121;
    }

    @Override
    public boolean isValid() {
        return parseSuccess;
    }


    @Override
    public byte[] getBytes() {
        // 7 = id + type + msgType + direction (1 byte each) + 2-byte key length + pelvaNiaFlag (1
        // byte), plus the key's UTF-8 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(7 + this.validKey.getBytes(StandardCharsets.UTF_8).length);
        return byteBuffer.put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) this.getBusinessType())
                .put((byte)this.msgType)
                .put((byte)this.direction)
                .put(CommUtils.shortToBytes(this.validKeyLength))
                .put(this.validKey.getBytes(StandardCharsets.UTF_8))
                .put((byte)this.pelvaNiaFlag)
                .array();
    }

    public int getMsgType() {
        return msgType;
    }

    public String getValidKey() {
        return validKey;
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

    public void setValidKey(String validKey) {
        // This does not update validKeyLength; setValidKeyLength has to be called separately.
        this.validKey = validKey;
    }

    /**
     * getBytes writes this value unchanged. It must match validKey's UTF-8 byte count, or the
     * receiver reads pelvaNiaFlag from the wrong offset.
     */
    public void setValidKeyLength(short validKeyLength) {
        this.validKeyLength = validKeyLength;
    }

    @Override
    public String toString() {
        return "DragPcWinShuttleBackResponse" +
                "{mMsgType=" + msgType +
                ", mDirection=" + direction +
                ", mValidKeyLength=" + validKeyLength +
                ", mValidKey='" + validKey + '\'' +
                ", mPelvaNiaFlag=" + pelvaNiaFlag +
                ", mIsParseSuccess=" + parseSuccess +
                '}';
    }
}
