/*
 * Application entry point that runs before activities and services are created. It logs, registers
 * itself with EnvironmentState and applies a theme, and only then calls AppInitializer, so the
 * context is already set when initialization starts. The other two callbacks only log.
 */
package com.hihonor.dorviro;

import android.app.Application;

import app.belmeno.EnvironmentState;

import applog.AppLogger;

import appinit.AppInitializer;

public class DorviRoApplication extends Application {
    private static final String TAG = "DorviRoApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.info(TAG, "onCreate");
        EnvironmentState.setAppContext(this);
        // theme resource id from outside this app's resource package
        setTheme(33947656);

        AppInitializer.getInstance().initialize();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLogger.info(TAG, "onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppLogger.info(TAG, "onTerminate");
    }
}
