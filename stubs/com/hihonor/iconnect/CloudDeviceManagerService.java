// Stand-in for the device-manager system service of package com.hihonor.iconnect, bound with action
// com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE. A Robolectric run registers it for that
// package and action (ShadowPackageManager / ShadowApplication) and fills its registry through host().
package com.hihonor.iconnect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CloudDeviceManagerService extends Service {
    public static final String ACTION = "com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE";

    private final DeviceManagerHost host = new DeviceManagerHost();

    public DeviceManagerHost host() {
        return host;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return host;
    }
}
