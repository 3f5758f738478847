/*
 * Models the connect reply in the ASSIST_BOOTSTRAP group with code 9. It holds a one-byte
 * mIsAutoShuttle, a width, a height, a length-prefixed version string and a trailing direction
 * byte. Senders fill the fields through setters before calling getBytes. CREATOR rebuilds an
 * instance, reads the version string using the length it has just stored, sets the validity flag
 * from isComplete after all reads, and logs it. Unlike the request, there is no mIsAuto field, and
 * direction comes after the string.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class InitiativeConnectResponse extends ParcelData {
    private int mIsAutoShuttle;
    private int mWidth;
    private int mHeight;
    private int mDirection;
    /**
     * Sent as a 2-byte short and used by create as the size of the version string. Setting it does
     * not change mVersionCode, so both setters need matching values.
     */
    private short mVersionCodeLength;
    private String mVersionCode;
    private boolean flag;

    public InitiativeConnectResponse() {
    }

    @Override
    public int getBusinessType() {
        return 9;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    /**
     * The size is 2 header bytes, 1 for mIsAutoShuttle, 4 + 4 for width and height, 2 for the
     * length, the version's UTF-8 bytes, and 1 for direction. Version "2.1.0" gives 2 + 1 + 8 + 2
     * + 5 + 1 = 19. A null mVersionCode throws NullPointerException.
     */
    @Override
    public byte[] getBytes() {
        //设备宽 int + 设备高 int + 工程版本号长度 short + 工程版本号
        return ByteBuffer.allocate(2 + 1 + 1 + 4 + 4 + 2 + mVersionCode.getBytes(StandardCharsets.UTF_8).length + 1)
                .put(BusinessType.ASSIST_BOOTSTRAP.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) mIsAutoShuttle)
                .put(CommUtils.intToBytes(mWidth))
                .put(CommUtils.intToBytes(mHeight))
                .put(CommUtils.shortToBytes(mVersionCodeLength))
                .put(mVersionCode.getBytes(StandardCharsets.UTF_8))
                .put((byte)mDirection)
                .array();
    }

    public int getDirection() {
        return mDirection;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setAutoShuttle(int isAutoShuttle) {
        this.mIsAutoShuttle = isAutoShuttle;
    }

    public void setVersionCode(String versionCode) {
        this.mVersionCode = versionCode;
    }

    public void setVersionCodeLength(short versionCodeLength) {
        this.mVersionCodeLength = versionCodeLength;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    @Override
    public String toString() {
        return "InitiativeConnectResponse{" +
                " mIsAutoShuttle : " + mIsAutoShuttle +
                " mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mVersionCodeLength=" + mVersionCodeLength +
                ", mVersionCode=" + mVersionCode +
                ", mDirection=" + mDirection +
                '}';
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public InitiativeConnectResponse create(ParcelDataReader source) {
            InitiativeConnectResponse response = new InitiativeConnectResponse();
            if (source != null) {
                // The field indices here are 2, 1 and 3 for mIsAutoShuttle, width and height,
                // while getBytes writes them in that field order. The width arguments 1, 4 and 4
                // match the sizes getBytes writes.
                setAutoShuttle(response, source.readInt(2, 1));
                setWidth(response, source.readInt(1, 4));
                setHeight(response, source.readInt(3, 4));
                setVersionCodeLength(response, source.readShort(4, 2));
                // This depends on the short read just before it; reading the string first would
                // size it from 0.
                setVersionCode(response, source.readShortString(5, getVersionCodeLength(response)));
                // Direction is the last field read, matching the trailing byte in getBytes.
                setDirection(response, source.readInt(6, 1));
                setFlag(response, source.isComplete());
                DorviRoLogger.info("InitiativeConnectResponse", "receive : " + response.toString());
            } else {
                // A null source leaves mVersionCode null and flag false, so isValid reports false
                // and getBytes would throw.
                DorviRoLogger.error("InitiativeConnectResponse", "source is null when read data");
            }
            return response;
        }
    };

    private static short getVersionCodeLength(InitiativeConnectResponse response) {
        return response.mVersionCodeLength;
    }

    private static void setDirection(InitiativeConnectResponse response, int direction) {
        response.mDirection = direction;
    }

    private static void setHeight(InitiativeConnectResponse response, int height) {
        response.mHeight = height;
    }

    private static void setAutoShuttle(InitiativeConnectResponse response, int isAutoShuttle) {
        response.mIsAutoShuttle = isAutoShuttle;
    }

    private static void setFlag(InitiativeConnectResponse response, boolean flag) {
        response.flag = flag;
    }

    private static void setVersionCode(InitiativeConnectResponse response, String versionCode) {
        response.mVersionCode = versionCode;
    }

    private static void setVersionCodeLength(InitiativeConnectResponse response, short versionCodeLength) {
        response.mVersionCodeLength = versionCodeLength;
    }

    private static void setWidth(InitiativeConnectResponse response, int width) {
        response.mWidth = width;
    }

}
