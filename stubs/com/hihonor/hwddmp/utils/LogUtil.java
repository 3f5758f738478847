// Stand-in for the hwddmp Bluetooth SDK's logger: writes to android.util.Log.
package com.hihonor.hwddmp.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
