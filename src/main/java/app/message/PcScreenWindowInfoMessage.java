/*
 * Describes a window's state for the key-mouse category: its visibility, multi-window mode,
 * whether it is cut off and where, and a shuttle direction byte. Callers set these through the
 * setters and then call getBytes, which writes a fixed 22-byte layout. There is no reader.
 */
package app.message;

import android.graphics.Rect;

import app.belmeno.CommUtils;
import app.parcel.ParcelData;

import java.nio.ByteBuffer;

public class PcScreenWindowInfoMessage extends ParcelData {
    private int visible;
    private int inMultiWindowMode;
    private int cutOff;
    private int cutOffLeft;
    private int cutOffTop;
    private int cutOffRight;
    private int cutOffBottom;
    /**
     * Sent as given; the other flags are booleans that their setters fold to 1 or 0.
     */
    private byte shuttleDirection;

    @Override
    public int getBusinessType() {
        return 27;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public byte[] getBytes() {
        // 22 bytes: two header bytes, three one-byte flags (visible, inMultiWindowMode, cutOff),
        // sixteen for the four cut-off edges, and one for shuttleDirection. The edges are always
        // written, even when cutOff is 0; they then hold their last set values or zero.
        return ByteBuffer.allocate(22)
                .put(BusinessType.KEY_MOUSE_NOTIFY.getBusinessId())
                .put((byte) getBusinessType())
                .put((byte) visible)
                .put((byte) inMultiWindowMode)
                .put((byte) cutOff)
                .put(CommUtils.intToBytes(cutOffLeft))
                .put(CommUtils.intToBytes(cutOffTop))
                .put(CommUtils.intToBytes(cutOffRight))
                .put(CommUtils.intToBytes(cutOffBottom))
                .put(shuttleDirection)
                .array();
    }

    /**
     * Copies the Rect's edges by value; a null Rect throws NullPointerException.
     */
    public void setCutOffRect(Rect rect) {
        cutOffLeft = rect.left;
        cutOffTop = rect.top;
        cutOffRight = rect.right;
        cutOffBottom = rect.bottom;
    }

    public void setCutOff(boolean isCutOff) {
        cutOff = isCutOff ? 1 : 0;
    }

    public void setInMultiWindowMode(boolean isInMultiWindowMode) {
        inMultiWindowMode = isInMultiWindowMode ? 1 : 0;
    }

    public void setVisible(boolean isVisible) {
        visible = isVisible ? 1 : 0;
    }

    public void setShuttleDirection(byte shuttleDirection) {
        this.shuttleDirection = shuttleDirection;
    }

    @Override
    public String toString() {
        // The cut-off rectangle is printed only when cutOff is nonzero; shuttleDirection appears
        // in both forms.
        if (cutOff == 0) {
            return
                    "PcScreenWindowInfoMessage isVisible: "
                            + visible
                            + ", isInMultiWindowMode: "
                            + inMultiWindowMode
                            + ", isCutOff: "
                            + cutOff
                            + ", shuttleDirection: "
                            + shuttleDirection;
        } else {
            return
                    "PcScreenWindowInfoMessage isVisible: "
                            + visible
                            + ", isInMultiWindowMode: "
                            + inMultiWindowMode
                            + ", isCutOff: "
                            + cutOff
                            + ", cutOffRect:("
                            + cutOffLeft
                            + ", "
                            + cutOffTop
                            + ", "
                            + cutOffRight
                            + ", "
                            + cutOffBottom
                            + ")"
                            + ", shuttleDirection: "
                            + shuttleDirection;
        }
    }
}
