/*
 * Describes a window for the drag-window flow: its package and app names, an icon, screen size and
 * orientation, window mode, a command version, and several fold, navigation-bar and device values.
 * READER fills the public fields in order, reading each length prefix before the data it sizes.
 * getBytes writes the fields back in that same order after the two header bytes. isValid always
 * returns true and no completion is recorded. A null source still yields an instance whose fields
 * keep their defaults: null names and icon, and zero numbers.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class DragWindowInfoNotify extends ParcelData {

    /**
     * READER and getBytes read and write these public fields directly. Each length field is sent
     * as stored, not recomputed from the value it describes.
     */
    public short packageNameLength;

    public String packageName;

    public short appNameLength;

    public String appName;

    public int iconLength;

    public byte[] icon;

    public int screenWidth;

    public int screenHeight;

    public int screenOrientation;

    public int windowMode;

    public int cmdVersion;

    public int foldableState;

    public int foldState;

    public int navigationBarState;

    public int deviceType;

    public int foldScreenType;

    public static final ParcelData.ParcelDataFactory READER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragWindowInfoNotify create(ParcelDataReader parcelDataReader) {
            DragWindowInfoNotify window_info = new DragWindowInfoNotify();
            if (parcelDataReader != null) {
                // Each string, and the icon, is read only after its length, because that length
                // sizes the read. Reordering these pairs would size the read by the default of
                // zero.
                window_info.packageNameLength = parcelDataReader.readShort(1, 2);
                window_info.packageName =
                        parcelDataReader.readShortString(2, window_info.packageNameLength);
                window_info.appNameLength = parcelDataReader.readShort(3, 2);
                window_info.appName = parcelDataReader.readShortString(4, window_info.appNameLength);
                window_info.iconLength = parcelDataReader.readInt(5, 4);
                window_info.icon = parcelDataReader.readBytes(6, window_info.iconLength);
                window_info.screenWidth = parcelDataReader.readInt(7, 4);
                window_info.screenHeight = parcelDataReader.readInt(8, 4);
                window_info.screenOrientation = parcelDataReader.readInt(9, 4);
                window_info.windowMode = parcelDataReader.readInt(10, 4);
                window_info.cmdVersion = parcelDataReader.readInt(11, 4);
                window_info.foldableState = parcelDataReader.readInt(12, 4);
                window_info.foldState = parcelDataReader.readInt(13, 4);
                window_info.navigationBarState = parcelDataReader.readInt(14, 4);
                window_info.deviceType = parcelDataReader.readInt(15, 4);
                window_info.foldScreenType = parcelDataReader.readInt(16, 4);
                // The instance is concatenated into the log text, so toString runs here; it prints
                // the names but not the icon.
                DorviRoLogger.info("DragWindowInfoNotify", "receive : " + window_info);
            } else {
                DorviRoLogger.error("DragWindowInfoNotify", "source is null when read data");
            }
            return window_info;
        }
    };

    @Override
    public int getBusinessType() {
        return 0x61;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public byte[] getBytes() {
        // 50 fixed bytes: two header bytes, two for each of the two name lengths, four for
        // iconLength, and four for each of the ten trailing ints. With a 6-byte package name, a
        // 3-byte app name and a 100-byte icon, the buffer is 159 bytes. icon, packageName and
        // appName must all be non-null.
        int length =
                50
                        + icon.length
                        + packageName.getBytes(StandardCharsets.UTF_8).length
                        + appName.getBytes(StandardCharsets.UTF_8).length;
        DorviRoLogger.info("DragWindowInfoNotify", "DragWindowInfoNotify, length is: " + length);
        // The write order matches the order READER reads the fields: name length then name, twice,
        // then icon length and icon, then the ten ints in field order.
        return ByteBuffer.allocate(length)
                .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
                .put((byte) getBusinessType())
                .put(CommUtils.shortToBytes(packageNameLength))
                .put(packageName.getBytes(StandardCharsets.UTF_8))
                .put(CommUtils.shortToBytes(appNameLength))
                .put(appName.getBytes(StandardCharsets.UTF_8))
                .put(CommUtils.intToBytes(iconLength))
                .put(icon)
                .put(CommUtils.intToBytes(screenWidth))
                .put(CommUtils.intToBytes(screenHeight))
                .put(CommUtils.intToBytes(screenOrientation))
                .put(CommUtils.intToBytes(windowMode))
                .put(CommUtils.intToBytes(cmdVersion))
                .put(CommUtils.intToBytes(foldableState))
                .put(CommUtils.intToBytes(foldState))
                .put(CommUtils.intToBytes(navigationBarState))
                .put(CommUtils.intToBytes(deviceType))
                .put(CommUtils.intToBytes(foldScreenType))
                .array();
    }

    @Override
    public String toString() {
        return "DragWindowInfoNotify{mPackageName='"
                + packageName
                + '\''
                + ", mAppName='"
                + appName
                + '\''
                + ", mScreenWdith="
                + screenWidth
                + ", mScreenHeight="
                + screenHeight
                + ", mScreenOriention="
                + screenOrientation
                + ", mWindowMode="
                + windowMode
                + ", mCmdVersion="
                + cmdVersion
                + ", mFoldableState="
                + foldableState
                + ", mFoldState="
                + foldState
                + ", mNavigationBarState="
                + navigationBarState
                + ", mDeviceType="
                + deviceType
                + ", mFoldScreenType="
                + foldScreenType
                + '}';
    }
}
