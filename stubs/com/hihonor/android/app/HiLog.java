// Stand-in for the Honor framework's com.hihonor.android.app.HiLog: writes each line to
// android.util.Log under the given tag (Robolectric's ShadowLog keeps them for a test or run).
package com.hihonor.android.app;

import android.util.Log;

public final class HiLog {
    private HiLog() {
    }

    private static String text(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static int d(int domain, String tag, boolean isFmtStrPrivate, String format, Object... args) {
        return Log.d(tag, text(format, args));
    }

    public static int i(int domain, String tag, boolean isFmtStrPrivate, String format, Object... args) {
        return Log.i(tag, text(format, args));
    }

    public static int w(int domain, String tag, boolean isFmtStrPrivate, String format, Object... args) {
        return Log.w(tag, text(format, args));
    }

    public static int e(int domain, String tag, boolean isFmtStrPrivate, String format, Object... args) {
        return Log.e(tag, text(format, args));
    }
}
