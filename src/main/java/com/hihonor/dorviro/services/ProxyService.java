/*
 * On a start request made while MainService's business flag is down, launches MainActivity in a
 * new task and arms a 30-second watchdog on a Handler created on first use on the main thread. If
 * the flag is still down when the watchdog fires, the remote service is released and the process
 * may exit. onDestroy removes every pending watchdog.
 */
package com.hihonor.dorviro.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import app.belmeno.EnvironmentState;

import com.hihonor.dorviro.MainActivity;

import magiclink.DragDataHolder;

import applog.AppLogger;

/**
 * Bind entry point: every bind receives a plain Binder, and only the startDorviRo action
 * triggers any work.
 */
public class ProxyService extends Service {

    private static final String TAG = "ProxyService";

    /**
     * 30000 ms, that is 30 seconds for the business flag to come up after MainActivity is
     * launched.
     */
    private static final long CONNECT_TIMEOUT_MILLIS = 30000;

    private Handler handler;

    private void scheduleConnectTimeout() {
        if (handler == null) {
            handler = new Handler();
        }

        // Each qualifying bind posts its own runnable, so several binds give several independent
        // checks, and each acts only if the flag is still down.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!EnvironmentState.isWakeForBusiness()) {
                    AppLogger.error(TAG, "connect time out");

                    DragDataHolder.releaseRemoteService();

                    EnvironmentState.exitProcessIfIdle();
                }
            }
        }, CONNECT_TIMEOUT_MILLIS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null) {
            return new Binder();
        }

        if (!"com.hihonor.dorviro.startDorviRo".equals(intent.getAction())) {
            return new Binder();
        }

        if (!EnvironmentState.isWakeForBusiness()) {
            scheduleConnectTimeout();

            Intent startMainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
            // NEW_TASK is required to start an activity from a service context.
            startMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(startMainActivityIntent);
        }

        return new Binder();
    }

    @Override
    public void onCreate() {
        AppLogger.info(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLogger.info(TAG, "ProxyService onDestroy");

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.info(TAG, "UnBind");
        return super.onUnbind(intent);
    }
}
