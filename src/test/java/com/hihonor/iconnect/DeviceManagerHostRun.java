package com.hihonor.iconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/** Puts the device-manager service into a Robolectric run under its package and action; returns its registry. */
public final class DeviceManagerHostRun {
    private DeviceManagerHostRun() {
    }

    public static DeviceManagerHost install(Application app) {
        ComponentName cn = new ComponentName("com.hihonor.iconnect", CloudDeviceManagerService.class.getName());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(cn);
        pm.addIntentFilterForService(cn, new IntentFilter(CloudDeviceManagerService.ACTION));
        CloudDeviceManagerService service = Robolectric.setupService(CloudDeviceManagerService.class);
        Intent intent = new Intent(CloudDeviceManagerService.ACTION).setPackage(cn.getPackageName()).setComponent(cn);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, cn, service.onBind(intent));
        return service.host();
    }
}
