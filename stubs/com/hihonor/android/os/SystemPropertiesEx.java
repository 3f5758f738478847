// Stand-in for the Honor framework's com.hihonor.android.os.SystemPropertiesEx: reads system
// properties through android.os.SystemProperties, so a test or run sets values with
// SystemProperties.set (Robolectric keeps them in its shadow).
package com.hihonor.android.os;

import android.os.SystemProperties;

public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
