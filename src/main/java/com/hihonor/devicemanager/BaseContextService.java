/*
 * Abstract ServiceProvider.Stub base that keeps the Context handed in by its creator for
 * subclasses, which must implement prepare and release.
 */
package com.hihonor.devicemanager;

import android.content.Context;

import device.watcher.ServiceProvider;

/**
 * 持有外部传入的context对象的Service基类
 */
public abstract class BaseContextService extends ServiceProvider.Stub {
    protected Context context;

    public BaseContextService(Context context) {
        this.context = context;
    }

    public abstract void prepare();

    public abstract void release();
}
