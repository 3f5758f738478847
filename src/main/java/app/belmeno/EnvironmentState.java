package app.belmeno;

import android.content.Context;
import android.os.Handler;

import app.autoconnect.ConnectionManager;
import app.drag.DragEventSender;

/**
 * Process-wide flags held in statics. Four of them keep the process alive in exitProcessIfIdle.
 */
public abstract class EnvironmentState {

    /**
     * Flag to judge whether Provider is enabled.
     */
    private static boolean sIsWakeForProvider;

    /**
     * Flag to judge whether the device is woken for the mouse.
     */
    private static boolean sIsWakeForMouse;

    /**
     * Flag to judge whether business is running.
     */
    private static boolean sIsWakeForBusiness;

    /**
     * Flag to judge whether input share is turn on.
     */
    private static boolean sIsWakeForSettingBelmeNo;

    /**
     * Android Context
     */
    private static Context sAppContext;

    private static boolean sIsWakeForSpecial;

    /**
     * Releases the managers and kills the process when no wake flag is set.
     */
    public static void exitProcessIfIdle() {
        LogUtils.info("Environment", "endProcess, IsWakeForBusiness :" + sIsWakeForBusiness + ", IsWakeForMouse :"
            + sIsWakeForMouse + ", sIsWakeForProvider :" + sIsWakeForProvider + ", sIsWakeForSettingBelmeNo : " + sIsWakeForSettingBelmeNo);
        // sIsWakeForSpecial is not part of this check, so it does not keep the process alive.
        if (!sIsWakeForBusiness && !sIsWakeForMouse && !sIsWakeForProvider && !sIsWakeForSettingBelmeNo) {
            LogUtils.info("Environment", "exit the current process");
            // The managers are released synchronously, before the delayed kill is posted.
            DragEventSender.getInstance().release();
            ConnectionManager.getInstance().deInit();

            // new Handler() binds to the calling thread's Looper, so the caller must be on a
            // thread that has one. Messages already queued run before the kill 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 100);
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    public static boolean isWakeForSpecial() {
        return sIsWakeForSpecial;
    }

    public static boolean isWakeForBusiness() {
        return sIsWakeForBusiness;
    }

    public static void setWakeForSpecial(boolean status) {
        sIsWakeForSpecial = status;
    }

    public static void setWakeForBusiness(boolean state) {
        sIsWakeForBusiness = state;
    }

    public static void setWakeForMouse(boolean status) {
        sIsWakeForMouse = status;
    }

    public static void setWakeForProvider(boolean status) {
        sIsWakeForProvider = status;
    }

    public static void setWakeForSettingBelmeNo(boolean status) {
        sIsWakeForSettingBelmeNo = status;
    }
}
