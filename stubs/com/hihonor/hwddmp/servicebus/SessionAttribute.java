// Stand-in for Honor's distributed session bus com.hihonor.hwddmp.servicebus.SessionAttribute:
// the session type flags (2 bytes, 4 file, 64 stream) and the options asked for when opening one.
package com.hihonor.hwddmp.servicebus;

import java.util.HashMap;
import java.util.Map;

public class SessionAttribute {
    private final int flags;
    private final Map<Integer, int[]> attributes = new HashMap<>();
    private int minBandwidth;
    private int reconnectPolicy;

    public SessionAttribute(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setAttribute(int key, int[] values) {
        attributes.put(key, values);
    }

    public void setMinBandwidth(int minBandwidth) {
        this.minBandwidth = minBandwidth;
    }

    public void setReconnectPolicy(int reconnectPolicy) {
        this.reconnectPolicy = reconnectPolicy;
    }
}
