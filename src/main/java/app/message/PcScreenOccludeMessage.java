/*
 * Tells the peer whether a window, identified by a hash, is covered and by which rectangle, under
 * the key-mouse category. Callers fill it with the three setters and then call getBytes; there is
 * no reader.
 */
package app.message;

import android.graphics.Rect;

import app.belmeno.CommUtils;
import app.parcel.ParcelData;

import java.nio.ByteBuffer;

public class PcScreenOccludeMessage extends ParcelData {
    private int occluded;
    private int windowHash;

    private int occludeLeft;
    private int occludeTop;
    private int occludeRight;
    private int occludeBottom;

    @Override
    public int getBusinessType() {
        return 29;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public byte[] getBytes() {
        // 23 bytes: two header bytes, one for the occluded flag, four for the hash, and four for
        // each rectangle edge in left, top, right, bottom order.
        return ByteBuffer.allocate(23)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) occluded)
                .put(CommUtils.intToBytes(windowHash))
                .put(CommUtils.intToBytes(occludeLeft))
                .put(CommUtils.intToBytes(occludeTop))
                .put(CommUtils.intToBytes(occludeRight))
                .put(CommUtils.intToBytes(occludeBottom))
                .array();
    }

    public void setWindowHash(int hashCode) {
        windowHash = hashCode;
    }

    public void setOccluded(boolean isOccluded) {
        // Stored as 1 or 0 so getBytes can send it as a single byte.
        occluded = isOccluded ? 1 : 0;
    }

    /**
     * Copies the four edges at call time, so later changes to the Rect do not alter this message;
     * a null Rect throws NullPointerException.
     */
    public void setOccludeRect(Rect occludeRect) {
        occludeLeft = occludeRect.left;
        occludeTop = occludeRect.top;
        occludeRight = occludeRect.right;
        occludeBottom = occludeRect.bottom;
    }

    @Override
    public String toString() {
        // The rectangle is printed only when occluded is nonzero.
        if (occluded == 0) {
            return
                    "PcScreenOccludeMessage isOcclude: "
                            + occluded
                            + ", hashCode: "
                            + windowHash;
        } else {
            return
                    "PcScreenOccludeMessage isOcclude: "
                            + occluded
                            + ", hashCode: "
                            + windowHash
                            + ", occludeRect:("
                            + occludeLeft
                            + ", "
                            + occludeTop
                            + ", "
                            + occludeRight
                            + ", "
                            + occludeBottom
                            + ")";
        }
    }
}
