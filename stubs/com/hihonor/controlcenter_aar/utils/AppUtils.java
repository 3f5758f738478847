// Stand-in for the Device Control Center AAR's AppUtils: masks ids and names before they are logged.
package com.hihonor.controlcenter_aar.utils;

import app.log.StringMasker;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getPrivacyPrint(String value) {
        return StringMasker.maskIdentifier(value);
    }
}
