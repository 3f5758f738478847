/*
 * Replies to a connection start, under ASSIST_BOOTSTRAP with type 5, with auto-connect, screen
 * width and height, and a length-prefixed version code. CREATOR decodes through the same setters a
 * sender uses, and getBytes writes the fields in the order they were read. isValid returns the
 * reader's isComplete result from decoding.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * define message for start connect
 * 0x05
 */
public class ShareConnectStartResponse extends ParcelData {
    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public ShareConnectStartResponse create(ParcelDataReader source) {
            ShareConnectStartResponse message = new ShareConnectStartResponse();
            if (null != source) {
                message.setAutoConnect(source.readInt(1, 1));
                message.setScreenWidth(source.readInt(2,4));
                message.setScreenHeight(source.readInt(3,4));
                // Must come before the next line, which passes the stored versionCodeLength as the
                // string's size.
                message.setVersionCodeLength(source.readShort(4, 2));
                message.setVersionCode(source.readShortString(5, message.versionCodeLength));
                // Assigned directly because there is no setter, so instances built by a sender
                // keep false and report invalid.
                message.parseSuccess = source.isComplete();
                DorviRoLogger.info("ShareConnectStartResponse", "receive : " + message.toString());
            } else {
                DorviRoLogger.error("ShareConnectStartResponse", "source is null when read data");
            }
            return message;
        }
    };
    private int autoConnect;
    private int screenWidth;
    private int screenHeight;
    private short versionCodeLength;
    private String versionCode;
    private boolean parseSuccess;

    @Override
    public int getBusinessType() {
        return 5;
    }

    @Override
    public boolean isValid() {
        return parseSuccess;
    }

    @Override
    public byte[] getBytes() {
        // 13 is id, type and autoConnect at 1 byte each, two 4-byte screen sizes and the 2-byte
        // length, so a 5-byte version code makes 18. versionCode must be set before this.
        ByteBuffer byteBuffer = ByteBuffer.allocate(13 + this.versionCode.getBytes(StandardCharsets.UTF_8).length);
        return byteBuffer.put(BusinessType.ASSIST_BOOTSTRAP.getBusinessId())
                .put((byte) this.getBusinessType())
                .put((byte)this.autoConnect)
                .put(CommUtils.intToBytes(this.screenWidth))
                .put(CommUtils.intToBytes(this.screenHeight))
                .put(CommUtils.shortToBytes(this.versionCodeLength))
                .put(this.versionCode.getBytes(StandardCharsets.UTF_8))
                .array();
    }

    public void setAutoConnect(int autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionCodeLength(short versionCodeLength) {
        this.versionCodeLength = versionCodeLength;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    @Override
    public String toString() {
        // create logs this whole line, version code included, on each decode.
        return "ShareConnectStartResponse " + "{ screenWidth = " + screenWidth + " screenHeight = " + screenHeight + " autoconnect = " + autoConnect + " versionCode = " + versionCode + " }";
    }
}
