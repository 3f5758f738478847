// Stand-in for the hwddmp Bluetooth SDK's MLink command: holds a command's payload bytes and splits a
// payload into TLV entries (1-byte tag, 1-byte length, value), the layout the app's pack code writes.
package com.hihonor.hwddmp.connection.bluetooth.mbb;

import com.hihonor.hwddmp.utils.HexUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MLinkCommand {
    private final byte[] payload;

    private MLinkCommand(byte[] payload) {
        this.payload = payload;
    }

    public static MLinkCommand encode(byte[] payload) {
        return new MLinkCommand(payload.clone());
    }

    public byte[] getPayload() {
        return payload.clone();
    }

    /** Tag to value (hex text); a truncated entry throws IllegalArgumentException. */
    public static Map<Integer, String> builderTlvMap(String hex) {
        byte[] bytes = HexUtils.hexToBytes(hex);
        Map<Integer, String> map = new LinkedHashMap<>();
        int i = 0;
        while (i < bytes.length) {
            if (i + 2 > bytes.length || i + 2 + (bytes[i + 1] & 0xFF) > bytes.length) {
                throw new IllegalArgumentException("truncated tlv at " + i);
            }
            int len = bytes[i + 1] & 0xFF;
            byte[] value = new byte[len];
            System.arraycopy(bytes, i + 2, value, 0, len);
            map.put(bytes[i] & 0xFF, HexUtils.byteToHex(value));
            i += 2 + len;
        }
        return map;
    }
}
