/*
 * Registers one broadcast receiver for screen on, screen off, user present, locale change and
 * shutdown, and forwards each action to the single ScreenStateListener given by setListener.
 * startListen and stopListen register and unregister that receiver on the stored context and are
 * meant to be called as a pair; events arriving while no listener is set are logged and dropped.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import app.belmeno.DorviRoLogger;

/**
 * 屏幕状态监测
 */
public class ScreenStateMonitor {
    private static final String TAG = "ScreenStateMonitor";

    private Context context;

    private LockScreenReceiver lockScreenReceiver;

    private ScreenStateListener listener;

    public interface ScreenStateListener {
        /**
         * 用户解锁
         */
        void onUserPresent();

        /**
         * 亮屏
         */
        void onScreenOn();

        /**
         * 语言改变
         */
        void onLocaleChanged();

        /**
         * 灭屏
         */
        void onScreenOff();

        /**
         * 关机
         */
        void onShutDown();
    }

    public ScreenStateMonitor(Context context) {
        this.context = context;
        // The receiver is created once here, so every startListen and stopListen works on the same
        // instance.
        this.lockScreenReceiver = new LockScreenReceiver();
    }

    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    /**
     * A null context only logs an error, and no receiver is registered.
     */
    public void startListen() {
        if (context == null) {
            DorviRoLogger.error(TAG, "startListen error. context null.");
            return;
        }
        DorviRoLogger.info(TAG, "register screen state listener");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        context.registerReceiver(lockScreenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public void stopListen() {
        if (context == null) {
            DorviRoLogger.error(TAG, "startListen error, context is null.");
            return;
        }
        this.context.unregisterReceiver(lockScreenReceiver);
    }

    private final class LockScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                DorviRoLogger.error(TAG, "LockScreenReceiver intent is null.");
                return;
            }
            String action = intent.getAction();
            DorviRoLogger.debug(TAG, "receive lock state. action: " + action);
            // Checked on each event rather than at registration, so setListener may also be called
            // after startListen.
            if (listener == null) {
                DorviRoLogger.warn(TAG, "listener is null.");
                return;
            }
            // Each known action maps to exactly one callback; any other action is logged as
            // unknown.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                listener.onLocaleChanged();
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                listener.onShutDown();
            } else {
                DorviRoLogger.warn(TAG, "unknown action:" + action);
            }
        }
    }
}
