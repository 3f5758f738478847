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

    private static int foldableState;
    private static boolean verticalInwardFold;
    private static int displayMode;
    private static final java.util.List<FoldDisplayModeListener> DISPLAY_MODE_LISTENERS =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    public static int getFoldableState() {
        return foldableState;
    }

    public static void setFoldableState(int state) {
        foldableState = state;
    }

    public static boolean isVerticalInwardFoldDevice() {
        return verticalInwardFold;
    }

    public static void setVerticalInwardFoldDevice(boolean vertical) {
        verticalInwardFold = vertical;
    }

    /** Display mode of a foldable: 1 full (expanded), 2 main, 3 sub. */
    public static int getDisplayMode() {
        return displayMode;
    }

    /** The fold changed: the new mode goes to every registered listener. */
    public static void setDisplayMode(int mode) {
        displayMode = mode;
        for (FoldDisplayModeListener listener : DISPLAY_MODE_LISTENERS) {
            listener.onScreenDisplayModeChange(mode);
        }
    }

    public static void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        DISPLAY_MODE_LISTENERS.add(listener);
    }

    public static void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        DISPLAY_MODE_LISTENERS.remove(listener);
    }

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }
}
