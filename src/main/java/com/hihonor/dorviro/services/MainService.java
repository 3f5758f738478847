/*
 * Foreground service that holds the main sharing session. onCreate raises the business wake flag,
 * prepares the device manager and initialises ShareScreenManager. It then connects ServiceManager
 * with ParcelDataAdapter as device listener and HiTraceManager as trace listener, and sets up the
 * notifier. A start command either stops the service or passes a connected device to
 * ShareScreenManager, and otherwise keeps the service in the foreground with a connecting
 * notification. onDestroy stops the companion services, resets the connection, deinitialises
 * sharing and clears the flag.
 */
package com.hihonor.dorviro.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.hihonor.moduleBusiness.notification.NotificationActionService;

import app.autoconnect.ShareScreenManager;
import app.autoconnect.ConnectionManager;
import device.PropertyDevice;
import app.belmeno.EnvironmentState;
import app.notification.DorviRoNotifier;
import app.parcel.ParcelDataAdapter;

import magiclink.DeviceListener;
import magiclink.ServiceManager;
import magiclink.TraceListener;

import java.io.Serializable;

import applog.AppLogger;

import dorviro.HiTraceManager;

public class MainService extends Service {

    /**
     * Static application context set in onCreate and reused by the init helpers and by the stop
     * intents in onDestroy.
     */
    private static Context appContext;

    private static final String TAG = "MainService";

    private ParcelDataAdapter deviceInfo;

    private ShareScreenManager dorviRoManager;

    private ServiceManager connectionManager;

    private DorviRoNotifier notificationManager;

    private void stopConnectionService() {
        if (connectionManager != null) {
            connectionManager.reset();
        }
    }
    private void stopDorviRo() {
        if (dorviRoManager != null) {
            dorviRoManager.deinit();
        }
    }

    private void startCoreService(Context context, DeviceListener deviceListener, TraceListener traceListener) {
        connectionManager = ServiceManager.getInstance();
        connectionManager.connect(context, deviceListener, traceListener);
    }

    private void startForegroundHelper() {
        notificationManager = DorviRoNotifier.getInstance();
        notificationManager.init(appContext);
    }

    private void initDorviRo() {
        dorviRoManager = ShareScreenManager.getInstance();
        dorviRoManager.init(appContext);
    }

    private void stopNotificationActionService() {
        AppLogger.info(TAG, "Going to stop NotificationActionService");
        Intent intent = new Intent(appContext, NotificationActionService.class);
        stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.info(TAG, "onBind");
        // Returning null means the service cannot be bound; it runs only through start commands.
        return null;
    }

    @Override
    public void onConfigurationChanged(final Configuration newconfig) {
        if (newconfig == null) {
            AppLogger.error(TAG, "onConfigurationChanged newconfig is null!");
            return;
        }

        AppLogger.debug(TAG, "onConfigurationChanged orientation : " + newconfig.orientation
                + " density : " + newconfig.densityDpi + " newConfig.screenWidthDp: "
                + newconfig.screenWidthDp + " newConfig.screenHeightDp: " + newconfig.screenHeightDp);

        dorviRoManager.handleDeviceConfigurationChanged();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.info(TAG, "onCreate");
        appContext = getApplicationContext();
        EnvironmentState.setWakeForBusiness(true);
        ConnectionManager.getInstance().initDeviceManager(appContext);
        deviceInfo = ParcelDataAdapter.getInstance(appContext);
        HiTraceManager traceManager = HiTraceManager.getInstance();
        // ShareScreenManager is initialised before the connection starts, so it is ready for the
        // first start command and for configuration changes.
        initDorviRo();
        startCoreService(appContext, deviceInfo, traceManager);
        startForegroundHelper();
    }

    @Override
    public void onDestroy() {
        AppLogger.info(TAG, "onDestroy");
        notificationManager.cancelAllNotifications();

        Intent intent = new Intent(appContext, ProxyService.class);
        stopService(intent);
        stopNotificationActionService();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        stopConnectionService();
        stopDorviRo();
        EnvironmentState.setWakeForBusiness(false);
        super.onDestroy();
        // Runs last, after the business flag is cleared, so any state it reads shows this service
        // as stopped.
        EnvironmentState.exitProcessIfIdle();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.info(TAG, "onStartCommand");
        if (intent == null) {
            AppLogger.error(TAG, "onStartCommand, intent is null");
            // START_NOT_STICKY means the system does not recreate the service after killing it.
            return START_NOT_STICKY;
        }

        // A missing extra yields 0, which takes the default branch: no command runs, only the
        // foreground refresh below.
        int cmdKey = intent.getIntExtra("cmd_key", 0);
        switch (cmdKey) {
            case 1:
                // Returns before startForeground, so a stop request never posts the notification.
                stopSelf();
                return START_NOT_STICKY;
            case 2:
                // Anything that is not a PropertyDevice, including a missing extra (null), is
                // ignored, and the service still goes foreground below.
                Serializable objDevice = intent.getSerializableExtra("device");
                if (objDevice instanceof PropertyDevice) {
                    dorviRoManager.onDeviceConnect((PropertyDevice) objDevice);
                    break;
                }
                break;
            default:
        }

        // Every command other than 1 reaches this line. Reusing id 10000 replaces the existing
        // notification instead of adding another.
        startForeground(10000, notificationManager.buildConnectingNotification());
        return START_NOT_STICKY;
    }
}
