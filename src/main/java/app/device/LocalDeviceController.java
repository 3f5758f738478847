/*
 * Watches local device state and forwards each change to one LocalDeviceListener: PC-mode,
 * user-switch and multi-display broadcasts, screen and locale events through ScreenStateMonitor,
 * and the single-hand-mode global setting through a ContentObserver. When the screen goes off it
 * also schedules a one-hour exact alarm and reports its expiry as onAlarmTimeout; unlocking
 * cancels that alarm. init registers everything and deinit undoes it, cancels the alarm and drops
 * the listener so later callbacks do nothing. The fields alarmManager, alarmRunning and
 * exitAlarmListener together track the pending alarm.
 */
package app.device;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;

public class LocalDeviceController {

    private static final String TAG = "LocalDeviceSys";
    private static final String KEY_HANDMODE = "single_hand_mode";
    /**
     * One hour in milliseconds, 60 × 60 × 1000 = 3,600,000, added to elapsed realtime when the
     * screen turns off.
     */
    private static final long TIME_ONE_HOUR_MS = 3600000;
    /**
     * Senders of the PC-mode and multi-display broadcasts must hold this permission; the
     * user-switch receiver is registered without one.
     */
    private static final String HIHONOR_VASSIST_DESKTOP_PERMISSION = "com.hihonor.permission.VASSIST_DESKTOP";
    private static final String PC_MODE_ACTION = "com.android.server.pc.action.desktop_mode";
    private static final String USER_SWITCHED_ACTION = "android.intent.action.USER_SWITCHED";
    private static final String MULTI_DISPLAY_SCREEN_ON_ACTION = "com.hihonor.action.hwmultidisplay.SCREEN_ON";
    private static final String MULTI_DISPLAY_SCREEN_OFF_ACTION = "com.hihonor.action.hwmultidisplay.SCREEN_OFF";
    private static final String MULTI_DISPLAY_SCREEN_DIM_ACTION = "com.hihonor.action.hwmultidisplay.SCREEN_DIM";

    private Context context;
    private LocalDeviceListener listener;
    private ScreenStateMonitor screenStateMonitor;
    private MultiUserReceiver userSwitchReceiver;
    private PcModeReceiver pcModeReceiver;
    private MultiDisplayReceiver multiDisplayReceiver;
    private AlarmManager alarmManager;
    /**
     * True from the moment startTimeSchedule sets an alarm until the user unlocks or cancelAlarm
     * runs; it stops repeated screen-off events from stacking alarms.
     */
    private boolean alarmRunning;
    /**
     * Callback handed to AlarmManager; it stays null when CommUtils.isDemoVersion() is true, which
     * turns off the one-hour exit alarm.
     */
    private AlarmManager.OnAlarmListener exitAlarmListener;

    /**
     * Fires on changes to the single-hand-mode global setting; new Handler() binds it to the
     * looper of the thread that builds this controller.
     */
    private ContentObserver handModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String isHandMode = Settings.Global.getString(context.getContentResolver(), KEY_HANDMODE);
            DorviRoLogger.info(TAG, "onChange, handMode: " + isHandMode);
            // Only a non-empty setting value triggers a callback, and the value itself is not
            // passed on, so the listener receives no mode value.
            if (!TextUtils.isEmpty(isHandMode) && listener != null) {
                listener.onHandModeChanged();
            }
        }
    };

    public LocalDeviceController(Context context, LocalDeviceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The exit alarm listener is created before the screen monitor starts, so a screen-off event
     * arriving right after registration can already schedule the alarm.
     */
    public void init() {
        DorviRoLogger.info(TAG, "init");
        registerPcModeReceiver();
        registerUserSwitchReceiver();
        registerMultiDisplayReceiver();
        createExitAlarmListener();
        registerScreenStateListener();
        ContentResolver contentResolver = context.getContentResolver();
        Uri handModeSetting = Settings.Global.getUriFor(KEY_HANDMODE);
        // The second argument true also reports changes to URIs beneath the setting's URI.
        contentResolver.registerContentObserver(handModeSetting, true, handModeObserver);
    }

    /**
     * Undoes init; nulling the observer and listener means callbacks still in flight find no
     * listener and return.
     */
    public void deinit() {
        DorviRoLogger.info(TAG, "deinit");
        context.unregisterReceiver(pcModeReceiver);
        context.unregisterReceiver(userSwitchReceiver);
        context.unregisterReceiver(multiDisplayReceiver);
        stopScreenStateMonitor();
        cancelAlarm();
        if (handModeObserver != null) {
            context.getContentResolver().unregisterContentObserver(handModeObserver);
            handModeObserver = null;
        }
        listener = null;
    }

    private void createExitAlarmListener() {
        // When CommUtils reports a demo build, no exit listener is made and startTimeSchedule
        // later logs an error and skips the alarm.
        if (CommUtils.isDemoVersion()) {
            return;
        }
        exitAlarmListener = this::onExitAlarm;
    }

    private void registerScreenStateListener() {
        screenStateMonitor = new ScreenStateMonitor(context);
        screenStateMonitor.setListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onLocaleChanged() {
                DorviRoLogger.info(TAG, "onLocaleChanged");
                if (listener != null) {
                    listener.onLocaleChanged();
                }
            }

            @Override
            public void onScreenOn() {
                DorviRoLogger.info(TAG, "onScreenOn");
                if (listener != null) {
                    listener.onScreenStateChanged(true);
                }
            }

            @Override
            public void onScreenOff() {
                DorviRoLogger.info(TAG, "onScreenOff");
                if (listener != null) {
                    listener.onScreenStateChanged(false);
                    // A screen-off while an alarm is pending keeps the original deadline instead
                    // of pushing it back another hour.
                    if (alarmRunning) {
                        DorviRoLogger.debug(TAG, "alarm service is running");
                    } else {
                        startTimeSchedule();
                    }
                }
            }

            @Override
            public void onUserPresent() {
                DorviRoLogger.info(TAG, "onUserPresent");
                if (listener != null) {
                    listener.onScreenStateChanged(true);
                    // Unlocking cancels any pending exit alarm and clears the alarm state, so the
                    // next screen-off starts a fresh one-hour count.
                    if (alarmManager != null && exitAlarmListener != null) {
                        alarmManager.cancel(exitAlarmListener);
                    }
                    alarmRunning = false;
                    alarmManager = null;
                }
            }

            @Override
            public void onShutDown() {
                DorviRoLogger.info(TAG, "onShutDown");
                if (listener != null) {
                    listener.onShutDown();
                }
            }
        });
        screenStateMonitor.startListen();
    }

    private void registerMultiDisplayReceiver() {
        DorviRoLogger.info(TAG, "registerMultiDisplayScreenReceiver");
        multiDisplayReceiver = new MultiDisplayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MULTI_DISPLAY_SCREEN_ON_ACTION);
        filter.addAction(MULTI_DISPLAY_SCREEN_OFF_ACTION);
        filter.addAction(MULTI_DISPLAY_SCREEN_DIM_ACTION);
        // RECEIVER_EXPORTED lets other apps deliver these broadcasts, limited to senders holding
        // the permission.
        context.registerReceiver(multiDisplayReceiver, filter, HIHONOR_VASSIST_DESKTOP_PERMISSION,
                null, Context.RECEIVER_EXPORTED);
    }

    private void registerPcModeReceiver() {
        DorviRoLogger.info(TAG, "registerPcModeBroadcastReceiver");
        pcModeReceiver = new PcModeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PC_MODE_ACTION);
        context.registerReceiver(pcModeReceiver, filter, HIHONOR_VASSIST_DESKTOP_PERMISSION,
                null, Context.RECEIVER_EXPORTED);
    }

    private void registerUserSwitchReceiver() {
        DorviRoLogger.info(TAG, "registerUserSwitchReceiver");
        userSwitchReceiver = new MultiUserReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(USER_SWITCHED_ACTION);
        // No permission argument here, so any sender may deliver this action to the exported
        // receiver.
        context.registerReceiver(userSwitchReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    // 灭屏后一小时触发退出
    private void startTimeSchedule() {
        DorviRoLogger.info(TAG, "startTimeSchedule");
        if (exitAlarmListener == null) {
            DorviRoLogger.error(TAG, "mExitAlarmListener is null");
            return;
        }
        // The AlarmManager is looked up at each scheduling and kept in alarmManager so
        // onUserPresent and cancelAlarm can cancel the same listener.
        Object service = context.getSystemService(Context.ALARM_SERVICE);
        if (service instanceof AlarmManager) {
            alarmManager = (AlarmManager) service;
            // ELAPSED_REALTIME counts time since boot including sleep and does not wake the
            // device; for example, screen off at elapsed 10,000 ms sets the deadline at 3,610,000
            // ms. With a null handler the callback runs on the main thread.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, TIME_ONE_HOUR_MS + SystemClock.elapsedRealtime(),
                    null, exitAlarmListener, null);
            alarmRunning = true;
        }
    }

    private void onExitAlarm() {
        DorviRoLogger.info(TAG, "Alarm time is reached and exit");
        if (listener != null) {
            listener.onAlarmTimeout();
        }
    }

    private void stopScreenStateMonitor() {
        if (screenStateMonitor != null) {
            screenStateMonitor.stopListen();
        }
    }

    /**
     * Works whether or not an alarm is pending, and resets all three alarm fields.
     */
    private void cancelAlarm() {
        if (alarmManager != null && exitAlarmListener != null) {
            alarmManager.cancel(exitAlarmListener);
        }
        // Nulling the listener, not only cancelling it, means startTimeSchedule cannot schedule
        // again after deinit.
        exitAlarmListener = null;
        alarmManager = null;
        alarmRunning = false;
    }

    private class PcModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DorviRoLogger.info(TAG, "onReceive PcModeReceiver");
            if (intent == null) {
                DorviRoLogger.error(TAG, "PcModeReceiver onReceive intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                DorviRoLogger.warn(TAG, "PcModeReceiver action is null");
                return;
            }
            if (PC_MODE_ACTION.equals(action)) {
                // The extra "mode" is read with true as the fallback argument; only a true value
                // notifies, so leaving PC mode is not reported.
                boolean isPcMode = CommUtils.getBooleanExtraSafe(intent, "mode", true);
                if (isPcMode && listener != null) {
                    listener.onPcModeChanged();
                }
            }
        }
    }

    private class MultiDisplayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DorviRoLogger.info(TAG, "onReceive MultiDisplayScreenReceiver...");
            if (intent == null) {
                DorviRoLogger.warn(TAG, "MultiDisplayScreenReceiver" + " onReceive " + "intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                DorviRoLogger.warn(TAG, "MultiDisplayScreenReceiver action is null");
                return;
            }
            if (listener == null) {
                DorviRoLogger.warn(TAG, "MultiDisplayScreenReceiver mLocalDeviceSysListener is null");
                return;
            }
            // Both dim and off report the screen as not on; only the on action reports true.
            if (MULTI_DISPLAY_SCREEN_DIM_ACTION.equals(action)) {
                listener.onMultiDisplayScreenChanged(false);
                return;
            }
            if (MULTI_DISPLAY_SCREEN_OFF_ACTION.equals(action)) {
                listener.onMultiDisplayScreenChanged(false);
                return;
            }
            if (MULTI_DISPLAY_SCREEN_ON_ACTION.equals(action)) {
                listener.onMultiDisplayScreenChanged(true);
                return;
            }
            DorviRoLogger.warn(TAG, "unknown action:" + action);
        }
    }

    private class MultiUserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DorviRoLogger.info(TAG, "onReceive MultiUserBroadcastReceiver...");
            if (intent == null) {
                DorviRoLogger.warn(TAG, "MultiUserBroadcastReceiver" + " onReceive " + "intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                DorviRoLogger.warn(TAG, "MultiUserBroadcastReceiver action is null");
                return;
            }
            // Any non-empty action counts as a user switch, since the filter admits only
            // USER_SWITCHED_ACTION.
            if (listener != null) {
                listener.onMultiUserSwitched();
            }
        }
    }
}
