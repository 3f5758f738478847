/*
 * Carries a new screen width and height in the SCREEN_RELATED_NOTIFY group with code 33. getBytes
 * writes the group id, the code and both dimensions through CommUtils.intToBytes. CREATOR reads
 * width and then height, each with a width argument of 4, stores isComplete as the validity flag
 * and logs the values. ScreenMessageFactory maps key 33 to this CREATOR.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 * 屏幕分辨率修改通知
 */
public class ScreenResolutionChangeNotify extends ParcelData {

    private int width;
    private int height;
    private boolean flag;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getBusinessType() {
        return 33;
    }

    @Override
    public boolean isValid() {
        return flag;
    }

    @Override
    public byte[] getBytes() {
        // 10 = 2 header bytes + 4 for width + 4 for height, so each intToBytes result has to fit
        // in the 4 bytes counted for it.
        return ByteBuffer.allocate(10)
                .put(BusinessType.SCREEN_RELATED_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put(CommUtils.intToBytes(width))
                .put(CommUtils.intToBytes(height))
                .array();
    }

    public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
        @Override
        public ScreenResolutionChangeNotify create(ParcelDataReader source) {
            ScreenResolutionChangeNotify notify = new ScreenResolutionChangeNotify();
            if (source != null) {
                // Width is read before height, matching the write order in getBytes.
                setWidth(notify, source.readInt(1, 4));
                setHeight(notify, source.readInt(2, 4));
                setFlag(notify, source.isComplete());
                DorviRoLogger.info("ScreenResolutionChangeNotify", "receive : " + notify.toString());
            } else {
                // With no source, width and height stay 0 and flag stays false, so a 0x0 size here
                // means nothing was decoded.
                DorviRoLogger.error("ScreenResolutionChangeNotify", "source is null when read data");
            }
            return notify;
        }
    };

    @Override
    public String toString() {
        return "ScreenResolutionChangeNotify"
                + " { width=" + width
                + ", height=" + height
                + "}";
    }

    private static void setHeight(ScreenResolutionChangeNotify notify, int height) {
        notify.height = height;
    }

    private static void setFlag(ScreenResolutionChangeNotify notify, boolean flag) {
        notify.flag = flag;
    }

    private static void setWidth(ScreenResolutionChangeNotify notify, int width) {
        notify.width = width;
    }
}
