/*
 * Models the connect request in the ASSIST_BOOTSTRAP group with code 8. It carries two one-byte
 * values (mIsAuto and mIsAutoShuttle), a direction, a width, a height and a length-prefixed
 * version string. Senders fill the fields through the public setters before calling getBytes.
 * Receivers get an instance from CREATOR, which reads the fields back in write order, sizes the
 * version string from the stored length, and then sets the validity flag from isComplete. The
 * length field and the string are set separately, so nothing ties one to the other.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 主动连接请求通知
 */
public class InitiativeConnectRequest extends ParcelData {
    /**
     * mIsAuto, mIsAutoShuttle and mDirection each travel as one byte, so only their low 8 bits
     * survive encoding.
     */
    private int mIsAuto;
    private int mIsAutoShuttle;
    private int mWidth;
    private int mHeight;
    private int mDirection;
    /**
     * Written and read as a 2-byte short, and used by create as the string length. It is not
     * computed from mVersionCode, so setVersionCodeLength must be kept in step with
     * setVersionCode.
     */
    private short mVersionCodeLength;
    private String mVersionCode;
    private boolean flag;

    public InitiativeConnectRequest() {
    }

    @Override
    public int getBusinessType() {
        return 8;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    /**
     * The size is 2 header bytes, 3 single-byte fields, 4 + 4 for width and height, 2 for the
     * length, plus the version's UTF-8 bytes. Version "1.0" gives 2 + 3 + 8 + 2 + 3 = 18. A null
     * mVersionCode throws NullPointerException here, so setVersionCode must run first.
     */
    @Override
    public byte[] getBytes() {
        //设备宽 int + 设备高 int + 工程版本号长度 short + 工程版本号
        return ByteBuffer.allocate(2 + 1 + 1 + 1 + 4 + 4 + 2 + mVersionCode.getBytes(StandardCharsets.UTF_8).length)
                .put(BusinessType.ASSIST_BOOTSTRAP.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) mIsAuto)
                .put((byte) mIsAutoShuttle)
                .put((byte) mDirection)
                .put(CommUtils.intToBytes(mWidth))
                .put(CommUtils.intToBytes(mHeight))
                .put(CommUtils.shortToBytes(mVersionCodeLength))
                .put(mVersionCode.getBytes(StandardCharsets.UTF_8))
                .array();
    }

    public int getDirection() {
        return mDirection;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getAuto() {
        return mIsAuto;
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

    public void setAuto(int isAuto) {
        this.mIsAuto = isAuto;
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
        return "InitiativeConnectRequest{" +
                " mIsAuto=" + mIsAuto + ", mIsAutoShuttle : " + mIsAutoShuttle +
                ", mDirection=" + mDirection +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mVersionCodeLength=" + mVersionCodeLength +
                ", mVersionCode='" + mVersionCode +
                '}';
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public InitiativeConnectRequest create(ParcelDataReader source) {
            InitiativeConnectRequest request = new InitiativeConnectRequest();
            if (source != null) {
                // Indices 1 to 7 follow the byte order of getBytes, and each width argument
                // matches the size getBytes gives that field.
                setAuto(request, source.readInt(1, 1));
                setAutoShuttle(request, source.readInt(2, 1));
                setDirection(request, source.readInt(3, 1));
                setWidth(request, source.readInt(4, 4));
                setHeight(request, source.readInt(5, 4));
                setVersionCodeLength(request, source.readShort(6, 2));
                // This must come after readShort, because the string size is the length stored on
                // the line before.
                setVersionCode(request, source.readShortString(7, getVersionCodeLength(request)));
                // Taken only after all seven reads; isValid returns this value.
                setFlag(request, source.isComplete());
                DorviRoLogger.info("InitiativeConnectRequest", "receive : " + request.toString());
            } else {
                // With no source, mVersionCode stays null, so calling getBytes on this instance
                // throws NullPointerException.
                DorviRoLogger.error("InitiativeConnectRequest", "source is null when read data");
            }
            return request;
        }
    };

    private static short getVersionCodeLength(InitiativeConnectRequest request) {
        return request.mVersionCodeLength;
    }

    private static void setDirection(InitiativeConnectRequest request, int direction) {
        request.mDirection = direction;
    }

    private static void setHeight(InitiativeConnectRequest request, int height) {
        request.mHeight = height;
    }

    private static void setAuto(InitiativeConnectRequest request, int isAuto) {
        request.mIsAuto = isAuto;
    }

    private static void setAutoShuttle(InitiativeConnectRequest request, int isAutoShuttle) {
        request.mIsAutoShuttle = isAutoShuttle;
    }

    private static void setFlag(InitiativeConnectRequest request, boolean flag) {
        request.flag = flag;
    }

    private static void setVersionCode(InitiativeConnectRequest request, String versionCode) {
        request.mVersionCode = versionCode;
    }

    private static void setVersionCodeLength(InitiativeConnectRequest request, short versionCodeLength) {
        request.mVersionCodeLength = versionCodeLength;
    }

    private static void setWidth(InitiativeConnectRequest request, int width) {
        request.mWidth = width;
    }

}
