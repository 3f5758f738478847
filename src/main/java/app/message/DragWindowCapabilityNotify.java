/*
 * Carries a capability value and a window id as two four-byte ints under the window-drag category.
 * READER reads both but records no completion, and isValid returns true for every instance.
 * getBytes writes the header and both ints, ten bytes in all.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

public final class DragWindowCapabilityNotify extends ParcelData {
    public static final ParcelData.ParcelDataFactory READER = new ParcelData.ParcelDataFactory() {
        @Override
        public DragWindowCapabilityNotify create(ParcelDataReader parcelDataReader) {
            DragWindowCapabilityNotify pelvaNiaCapaReceivedNotify =
                new DragWindowCapabilityNotify();
            if (parcelDataReader != null) {
                setCapability(pelvaNiaCapaReceivedNotify, parcelDataReader.readInt(1, 4));
                setWindowId(pelvaNiaCapaReceivedNotify, parcelDataReader.readInt(2, 4));
                
                // The log line includes only the capability, read back through the static getter,
                // and not the window id.
                DorviRoLogger.info("DragWindowCapabilityNotify",
                                        "receive : " + getCapability(pelvaNiaCapaReceivedNotify));
            } else {
                DorviRoLogger.error("DragWindowCapabilityNotify",
                                         "source is null when read data");
            }
            return pelvaNiaCapaReceivedNotify;
        }
    };
    
    private int capability;
    
    private int windowId;
    
    @Override
    public int getBusinessType() {
        return 0x65;
    }
    
    @Override
    public boolean isValid() {
        return true;
    }
    
    @Override
    public byte[] getBytes() {
        // Two header bytes plus four for each int gives the fixed size of 10. The values come
        // through the public getters, so setCapability and setWindowId feed this output directly.
        return ByteBuffer.allocate(10)
            .put(BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId())
            .put((byte) getBusinessType())
            .put(CommUtils.intToBytes(getCapability()))
            .put(CommUtils.intToBytes(getWindowId()))
            .array();
    }
    
    public int getCapability() {
        return capability;
    }

    public int getWindowId() {
        return windowId;
    }
    
    public void setCapability(int capability) {
        this.capability = capability;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    @Override
    public String toString() {
        return "DragWindowCapabilityNotify";
    }
    
    /**
     * These static versions of the accessors let READER work on the instance it creates; both
     * pairs touch the same fields.
     */
    private static int getCapability(DragWindowCapabilityNotify n) {
        return n.capability;
    }
    
    private static void setCapability(DragWindowCapabilityNotify n, int capability) {
        n.capability = capability;
    }

    private static void setWindowId(DragWindowCapabilityNotify n, int windowId) {
        n.windowId = windowId;
    }
}
