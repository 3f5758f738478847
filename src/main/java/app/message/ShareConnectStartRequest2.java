/*
 * Holds a connection start request under ASSIST_BOOTSTRAP with type 4. Its fields are direction,
 * an auto-connect flag and three length-prefixed strings: device name, an extra string and a
 * version code. CREATOR reads all eight fields in order, each string after the short that sizes
 * it, and logs the result. getBytes writes the id, type, direction and auto-connect, then the
 * device name and the extra string, each after its length.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 *
 * define message for start connect
 * 0x04
 */
public class ShareConnectStartRequest2 extends ParcelData {
    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {

        @Override
        public ShareConnectStartRequest2 create(ParcelDataReader source) {
            ShareConnectStartRequest2 message = new ShareConnectStartRequest2();
            if (null != source) {
                message.direction = source.readInt(1, 1);
                message.autoConnect = source.readInt(2, 1);
                // Each short length is read just before its string, because readShortString takes
                // it as the byte count. Fields 3 to 8 must keep this pairing.
                message.deviceNameLength = source.readShort(3, 2);
                message.deviceName = source.readShortString(4, message.deviceNameLength);
                message.extraStringLength = source.readShort(5,2);
                message.extraString = source.readShortString(6,message.extraStringLength);
                message.versionCodeLength = source.readShort(7,2);
                message.versionCode = source.readShortString(8,message.versionCodeLength);
                // Set after the version code, the last field read.
                message.parseSuccess = source.isComplete();
                DorviRoLogger.info("ShareConnectStartRequest", "receive : " + message.toString());
            } else {
                DorviRoLogger.error("ShareConnectStartRequest", "source is null when read data");
            }
            return message;
        }
    };
    private int direction;
    private int autoConnect;
    private short deviceNameLength;
    private String deviceName;
    private short extraStringLength;
    private String extraString;
    private short versionCodeLength;
    private String versionCode;
    /**
     * Defaults to false; a null reader leaves it there.
     */
    private boolean parseSuccess;

    @Override
    public int getBusinessType() {
        return 4;
    }

    @Override
    public boolean isValid() {
        return parseSuccess;
    }

    @Override
    public byte[] getBytes() {
        // 8 is four single bytes (id, type, direction, autoConnect) plus two 2-byte lengths, so a
        // 6-byte name and an empty extra string give 14. deviceName and extraString have no
        // setters, so only instances filled by create have them non-null here.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8 + this.deviceName.getBytes(StandardCharsets.UTF_8).length + extraString.getBytes(StandardCharsets.UTF_8).length);
        return byteBuffer.put(BusinessType.ASSIST_BOOTSTRAP.getBusinessId())
                .put((byte) this.getBusinessType())
                .put((byte)this.direction)
                .put((byte)this.autoConnect)
                .put(CommUtils.shortToBytes(this.deviceNameLength))
                .put(this.deviceName.getBytes(StandardCharsets.UTF_8))
                .put(CommUtils.shortToBytes(this.extraStringLength))
                .put(this.extraString.getBytes(StandardCharsets.UTF_8))
                .array();
    }

    public int getAutoConnect() {
        return autoConnect;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDirection() {
        return direction;
    }

    public String getExtraString() {
        return extraString;
    }

    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        // Logged by create. It prints the device name's length rather than the name, and leaves
        // out the extra string.
        return "ShareConnectStartRequest direction: " + direction +
                ", deviceNameLength: " + deviceNameLength +
                ", Autoconnect: " + autoConnect +
                " , version code : " + versionCode;
    }
}
