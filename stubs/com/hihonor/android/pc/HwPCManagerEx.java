// Stand-in for the Honor framework's com.hihonor.android.pc.HwPCManagerEx (PC/collaboration mode
// state of the system). It keeps the modes the app sets; CommUtils reaches the connect-mode members
// by reflection.
package com.hihonor.android.pc;

public class HwPCManagerEx {
    private static boolean inDorviRoMode;
    private static int deviceConnectMode;

    public static void setIsInDorviRoMode(boolean inMode) {
        inDorviRoMode = inMode;
    }

    public static boolean isInDorviRoMode() {
        return inDorviRoMode;
    }

    public static int getDeviceConnectMode() {
        return deviceConnectMode;
    }

    public static void setDeviceConnectMode(int mode) {
        deviceConnectMode |= mode;
    }

    public static void unsetDeviceConnectMode(int mode) {
        deviceConnectMode &= ~mode;
    }

    private static boolean asynCastMode;
    private static final java.util.Set<String> CAST_REFUSED_PACKAGES = new java.util.HashSet<>();
    private static final java.util.List<String> MOVED_STACKS = new java.util.ArrayList<>();

    public static boolean isAsynCastMode() {
        return asynCastMode;
    }

    public static void setAsynCastMode(boolean mode) {
        asynCastMode = mode;
    }

    /** 0 when the package's task may be cast asynchronously, 1 when the system refuses it. */
    public static int verifyTaskForAsynCast(String packageName, String business) {
        return CAST_REFUSED_PACKAGES.contains(packageName) ? 1 : 0;
    }

    public static void refuseAsynCast(String packageName) {
        CAST_REFUSED_PACKAGES.add(packageName);
    }

    /** Moves the package's stacks from one display to another; kept as "from>to:package". */
    public static boolean moveStacksToDisplay(int fromDisplay, int toDisplay, String packageName)
            throws android.os.RemoteException {
        MOVED_STACKS.add(fromDisplay + ">" + toDisplay + ":" + packageName);
        return true;
    }

    public static java.util.List<String> getMovedStacks() {
        return new java.util.ArrayList<>(MOVED_STACKS);
    }

    private static boolean basicMode;

    /** Whether the system runs its multi-display basic mode; a run sets it. */
    public static boolean isInBasicMode() {
        return basicMode;
    }

    public static void setInBasicMode(boolean inBasicMode) {
        basicMode = inBasicMode;
    }
}
