// Stand-in for the Honor framework's com.hihonor.android.fsm.FoldScreenManagerEx: the device's fold
// screen type (-1 not foldable, 0 landscape inward, 1 landscape outward, 2 vertical inward), which a
// run or test sets.
package com.hihonor.android.fsm;

public class FoldScreenManagerEx {
    private static int foldScreenType = -1;

    public static int getFoldScreenType() {
        return foldScreenType;
    }

    public static void setFoldScreenType(int type) {
        foldScreenType = type;
    }
}
