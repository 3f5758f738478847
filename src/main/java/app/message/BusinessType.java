/*
 * Maps each wire identifier byte array to a message family. Message classes place that identifier
 * first in their getBytes output, and fromBytes resolves it back by content. getBusinessId hands
 * out a copy, so callers cannot alter a constant's identifier.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.InvalidBusinessTypeException;
import java.util.Arrays;

public enum BusinessType {

    SCREEN_RELATED_NOTIFY(MessageCodes.getCode1()),

    ASSIST_BOOTSTRAP(MessageCodes.getCode2()),

    KEY_MOUSE_NOTIFY(MessageCodes.getCode3()),

    DISCONNECT_NOTIFY(MessageCodes.getCode4()),

    DRAGDROP_NOTIFICATION(MessageCodes.getCode5()),

    HEART_BEAT_NOTIFICATION(MessageCodes.getCode6()),

    DRAGWINDOW_NOTIFICATION(MessageCodes.getCode7());

    private final byte[] businessId;

    private BusinessType(byte[] id) {
        this.businessId = id;
    }

    /**
     * Matches by whole-array content, so a prefix or a longer buffer finds nothing. If two
     * constants shared an id, the first one declared would win.
     */
    public static BusinessType fromBytes(byte[] buf) throws InvalidBusinessTypeException {
        BusinessType[] types = values();
        int count = types.length;
        for (int i = 0; i < count; ++i) {
            BusinessType bt = types[i];
            if (Arrays.equals(bt.businessId, buf)) {
                return bt;
            }
        }
        throw new InvalidBusinessTypeException();
    }

    public byte[] getBusinessId() {
        return businessId.clone();
    }

    @Override
    public String toString() {
        if(null == businessId) {
            return "BusinessType{mBusinessId = null}";
        }

        return "BusinessType{mBusinessId=" + CommUtils.bytesToHexString(businessId, businessId.length) + "}";
    }
}
