/*
 * Keeps the mouse auto-connect parts running while the service is alive. onCreate stores the
 * application context, raises the mouse wake flag, builds an AutoConnectManager and takes its
 * configuration listener along with ConnectionManager's lifecycle listener, then starts the
 * latter. Configuration changes are forwarded to both listeners. onDestroy hides the edge device
 * list, clears the flag, disables auto connect and stops the lifecycle listener before checking
 * whether the process can exit.
 */
package com.hihonor.dorviro.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

import app.belmeno.EnvironmentState;

import app.autoconnect.AutoConnectManager;
import app.autoconnect.AutoDiscernDirectionManager;
import app.autoconnect.ConnectionManager;

import connect.ConfigurationListener;
import connect.VirtualMouseKeyboardManager;

import applog.AppLogger;

import app.autoconnect.listener.LifecycleListener;

public class DorviRoMouseService extends Service {

    private static final String TAG = "DorviRoMouseService";

    /**
     * Static, and assigned in onCreate before initMouseController, which passes it to both init
     * calls.
     */
    private static Context appContext;

    private AutoConnectManager inputController;

    private ConfigurationListener mouseController;

    private LifecycleListener configurationListener;

    private void initMouseController() {
        inputController = new AutoConnectManager();
        inputController.init(appContext);
        mouseController = inputController.getConfigChangeListener();
        configurationListener = ConnectionManager.getInstance().getLifecycleListener();
        AutoDiscernDirectionManager.getInstance().init(appContext);
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.info(TAG, "onBind");
        // A Binder with no methods: binding keeps the service running, but clients have nothing to
        // call.
        return new Binder();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        AppLogger.info(TAG, "onConfigurationChanged");
        if (mouseController != null) {
            mouseController.onConfigurationChanged(newConfig);
        }

        if (configurationListener != null) {
            configurationListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        AppLogger.info(TAG, "onCreate");
        appContext = getApplicationContext();
        EnvironmentState.setWakeForMouse(true);
        initMouseController();
        // Must come after initMouseController, because that is where configurationListener is
        // assigned.
        configurationListener.onStart();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLogger.info(TAG, "onDestroy");
        if (inputController != null) {
            inputController.cancelDeviceListViewOnEdge(true, true);
        }
        EnvironmentState.setWakeForMouse(false);
        VirtualMouseKeyboardManager.getInstance().setSupportAutoConnect(false);
        configurationListener.onStop();
        super.onDestroy();
        // Runs last, after the wake flag is cleared and super.onDestroy has run, so any state it
        // reads already shows this service as stopped.
        EnvironmentState.exitProcessIfIdle();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.info(TAG, "UnBind");
        return super.onUnbind(intent);
    }
}
