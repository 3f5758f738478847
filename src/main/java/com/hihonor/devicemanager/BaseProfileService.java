package com.hihonor.devicemanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.log.LogUtils;

/**
 * Base service that returns the binder created by {@link #createServiceImpl()}.
 */
public abstract class BaseProfileService extends Service {

    private static final String LOG_TAG = "DevProfileSer";

    protected BaseContextService serviceImpl;

    @Override
    public final IBinder onBind(Intent intent) {
        // This returns null if createServiceImpl gave null. Android then treats the service as not
        // bindable.
        return serviceImpl;
    }

    @Override
    // final, can't be overridden by subclasses
    public final void onCreate() {
        super.onCreate();
        LogUtils.info(LOG_TAG, "onCreate");
        // Subclasses supply the binder only through createServiceImpl. It is prepared here, before
        // any onBind call.
        serviceImpl = createServiceImpl();
        if (serviceImpl != null) {
            serviceImpl.prepare();
        }
    }

    @Override
    // final, can't be overridden by subclasses
    public final void onDestroy() {
        super.onDestroy();
        LogUtils.info(LOG_TAG, "onDestroy");
        if (serviceImpl != null) {
            serviceImpl.release();
        }
    }

    protected abstract BaseContextService createServiceImpl();
}
