package app.logging;

import android.util.Log;

import ui.effects.ReflectUtil;

/**
 * Both flags are read once, when the class loads. Later property changes are not seen until the
 * process restarts.
 */
abstract public class HnLogger {
    // true if SystemProperties: hn.uikit.debuggable is set to "1".
    private static final boolean isUiKitDebuggable =
            "1".equals(ReflectUtil.invokeMethod(null, "get", new Class[] {String.class, String.class},
                    new Object[] {"hn.uikit.debuggable", "0"}, "com.hihonor.android.os.SystemPropertiesEx"));

    // true if SystemProperties: ro.debuggable is set to "1",
    // or ro.logsystem.usertype is set to "3" or "5".
    private static final boolean isLogEnabled =
            "1".equals(ReflectUtil.invokeMethod(null, "get", new Class[] {String.class, String.class},
                    new Object[] {"ro.debuggable", "0"}, "com.hihonor.android.os.SystemPropertiesEx"))
            || "3".equals(ReflectUtil.invokeMethod(null, "get", new Class[] {String.class, String.class},
                    new Object[] {"ro.logsystem.usertype", "1"}, "com.hihonor.android.os.SystemPropertiesEx"))
            || "5".equals(ReflectUtil.invokeMethod(null, "get", new Class[] {String.class, String.class},
                    new Object[] {"ro.logsystem.usertype", "1"}, "com.hihonor.android.os.SystemPropertiesEx"));

    public static void logError(String tag, String msg) {
        // A null cause makes Log.e print only the message, with no stack trace.
        logErrorWithCause(tag, msg, null);
    }

    /**
     * Always logs at error level with a fixed prefix. The debug flags above are not consulted
     * here.
     */
    public static void logErrorWithCause(String tag, String msg, Throwable e) {
        Log.e(tag, "Error HnLogger : " + msg, e);
    }
}
