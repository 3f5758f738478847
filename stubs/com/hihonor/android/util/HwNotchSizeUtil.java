// Stand-in for the Honor framework's com.hihonor.android.util.HwNotchSizeUtil: the display notch
// size {width, height} in pixels, which a run or test sets (no notch by default).
package com.hihonor.android.util;

public class HwNotchSizeUtil {
    private static int[] notchSize = {0, 0};

    public static int[] getNotchSize() {
        return notchSize.clone();
    }

    public static void setNotchSize(int width, int height) {
        notchSize = new int[] {width, height};
    }
}
