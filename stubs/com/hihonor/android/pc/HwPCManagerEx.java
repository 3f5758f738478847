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
}
