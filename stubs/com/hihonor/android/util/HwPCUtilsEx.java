// Stand-in for the Honor framework's HwPCUtilsEx: PC cast mode is on while the system property
// "hw.pc.cast.mode" is true, which a test or run sets through android.os.SystemProperties.
package com.hihonor.android.util;

import android.os.SystemProperties;

public final class HwPCUtilsEx {
    private HwPCUtilsEx() {
    }

    public static boolean isPcCastMode() {
        return SystemProperties.getBoolean("hw.pc.cast.mode", false);
    }
}
