/*
 * Carries one length-prefixed UTF-8 string between devices. CREATOR rebuilds an instance from a
 * ParcelDataReader, reading the 2-byte length before the string it sizes. getBytes writes the same
 * layout after the KEY_MOUSE_NOTIFY id and the type byte 23.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * define cross device shuttle message
 *
 */
public class CrossDeviceShuttleMessage extends ParcelData {
    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public CrossDeviceShuttleMessage create(ParcelDataReader source) {
            CrossDeviceShuttleMessage message = new CrossDeviceShuttleMessage();
            if (null != source) {
                // The length has to be read first, because readShortString on the next line takes
                // it as the string's size.
                message.contentLength = source.readShort(1, 2);
                message.content = source.readShortString(2, message.contentLength);
                // Set only after the content is read, so isValid stays false when the reader was
                // null or isComplete returns false.
                message.parseSuccess = source.isComplete();
                DorviRoLogger.info("CrossDeviceShuttleMessage", "receive : " + message.toString());
            } else {
                DorviRoLogger.error("CrossDeviceShuttleMessage", "source is null when read data");
            }
            return message;
        }
    };
    private short contentLength;
    private String content;
    private boolean parseSuccess;

    @Override
    public int getBusinessType() {
        return 23;
    }

    @Override
    public boolean isValid() {
        return parseSuccess;
    }


    @Override
    public byte[] getBytes() {
        // 4 covers the business id, the type byte and the 2-byte length, so a 5-byte UTF-8 content
        // gives a 9-byte buffer. contentLength is written as stored and must match that byte
        // count.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 + content.getBytes(StandardCharsets.UTF_8).length);
        return byteBuffer.put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) this.getBusinessType())
                .put(CommUtils.shortToBytes(contentLength))
                .put(content.getBytes(StandardCharsets.UTF_8)).array();
    }

    public String getContent(){
        return content;
    }

    @Override
    public String toString() {
        // create logs this text on every decode, so the content goes through CommUtils.maskString
        // with 4 instead of appearing as is.
        return "CrossDeviceShuttleMessage " + "mContent: " + CommUtils.maskString(content,4);
    }
}
