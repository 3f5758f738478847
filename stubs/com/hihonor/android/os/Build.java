// Stand-in for the Honor framework's com.hihonor.android.os.Build: VERSION.MAGIC_SDK_INT is read
// from the system property "ro.build.magic_api_level" (0 when unset), which a test or run sets.
package com.hihonor.android.os;

import android.os.SystemProperties;

public final class Build {
    private Build() {
    }

    public static final class VERSION {
        public static final int MAGIC_SDK_INT = SystemProperties.getInt("ro.build.magic_api_level", 0);

        private VERSION() {
        }
    }
}
