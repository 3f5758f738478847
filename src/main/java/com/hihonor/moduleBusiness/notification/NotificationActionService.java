/*
 * Handles notification button presses that arrive as started-service commands. onStartCommand
 * reads the intent action and either offers a screen-direction switch or ends the screen-sharing
 * session. The other lifecycle callbacks only log, and binding returns a new plain Binder, so all
 * the work happens on the start path.
 */
package com.hihonor.moduleBusiness.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.autoconnect.ConnectionManager;
import app.autoconnect.ShareScreenManager;
import app.belmeno.LogUtils;
import app.belmeno.WindowUtils;

public class NotificationActionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        Binder binder = new Binder();
        LogUtils.info("NotificationActionService", "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        LogUtils.info("NotificationActionService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.info("NotificationActionService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int i10, int i11) {
        LogUtils.info("NotificationActionService", "onStartCommand");
        if (intent == null) {
            LogUtils.error("NotificationActionService", "onStartCommand intent is null");
            // START_NOT_STICKY means the system does not restart the service with a null intent
            // after killing it; every path here returns it.
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (action == null) {
            LogUtils.error("NotificationActionService", "onStartCommand : action is null");
            return Service.START_NOT_STICKY;
        }
        LogUtils.info("NotificationActionService", "onStartCommand action is " + action);
        if (action.equals("switchDirection")) {
            LogUtils.info("NotificationActionService", "handle switch direction");
            // Close-system-dialogs is sent on every switch request, even when the unsupported
            // check below then skips the direction dialog.
            WindowUtils.sendCloseSystemDialogs(getApplicationContext());
            if (!ConnectionManager.getInstance().isNotSupportPcSwitchDirection()) {
                WindowUtils.showSwitchDirectionDialog(getApplicationContext());
            }
        } else if (action.equals("DISCONNECT")) {
            LogUtils.info("NotificationActionService", "handle disconnect action");
            // Disconnect runs in a fixed order: record the exit reason, send the disconnect
            // notice, then exit the process, so the first two happen ahead of exitProcess.
            ShareScreenManager.getInstance().setExitReason((short) 1, 5);
            ShareScreenManager.getInstance().sendInitiativeDisconnectNotify();
            ShareScreenManager.getInstance().exitProcess();
        } else {
            // Unknown actions are only logged.
            LogUtils.warn("NotificationActionService", "invalid action");
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info("NotificationActionService", "onUnbind");
        return super.onUnbind(intent);
    }
}
