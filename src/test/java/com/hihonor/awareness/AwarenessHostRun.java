package com.hihonor.awareness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;

/** Puts the awareness app into a Robolectric run: installs its package, binds its service under both connect actions. */
public final class AwarenessHostRun {
    private AwarenessHostRun() {
    }

    public static AwarenessHostService install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.hihonor.awareness";
        shadowOf(app.getPackageManager()).installPackage(info);
        AwarenessHostService host = Robolectric.setupService(AwarenessHostService.class);
        for (String action : new String[] {"com.hihonor.awareness.connect", "com.hihonor.awarenessnosigned.connect"}) {
            Intent intent = new Intent(action).setPackage("com.hihonor.awareness");
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.hihonor.awareness", AwarenessHostService.class.getName()),
                host.onBind(intent));
        }
        return host;
    }
}
