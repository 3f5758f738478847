// Stand-in for the Honor framework's com.hihonor.android.fsm.HwFoldScreenManagerEx (fold-screen
// state of the device). It answers from the state a run or test gives it; a plain device is not
// foldable.
package com.hihonor.android.fsm;

public class HwFoldScreenManagerEx {
    private static boolean foldable;

    public static boolean isFoldable() {
        return foldable;
    }

    public static void setFoldable(boolean isFoldable) {
        foldable = isFoldable;
    }
}
