// Stand-in for the Device Control Center AAR's logger: writes to android.util.Log.
package com.hihonor.controlcenter_aar.common;

import android.util.Log;

public final class DccAarLog {
    private DccAarLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
