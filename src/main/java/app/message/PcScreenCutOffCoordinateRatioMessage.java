/*
 * Sends one float ratio under the key-mouse category. It has no reader, only getBytes, and its
 * output is six bytes in all.
 */
package app.message;

import app.belmeno.CommUtils;
import app.parcel.ParcelData;

import java.nio.ByteBuffer;

public class PcScreenCutOffCoordinateRatioMessage extends ParcelData {
    private float coordinateRatio;

    @Override
    public int getBusinessType() {
        return 28;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public byte[] getBytes() {
        // The float is sent as its IEEE 754 bit pattern from Float.floatToIntBits, four bytes
        // after the header; 0.5f becomes 0x3F000000.
        return ByteBuffer.allocate(6)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put(CommUtils.intToBytes(Float.floatToIntBits(coordinateRatio)))
                .array();
    }

    public void setCoordinateRatio(float ratio) {
        coordinateRatio = ratio;
    }

    @Override
    public String toString() {
        return "PcScreenCutOffCoordinateRatioMessage mCoordinateRatio: " + coordinateRatio;
    }
}
