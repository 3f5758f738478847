/*
 * Hides most of a name, identifier or device name for logging and keeps a few characters at each
 * end; maskValue chooses the rule by key, and an empty key gives "".
 */
package app.log;

import android.text.TextUtils;

public abstract class StringMasker {

    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int nameLen = name.length();
        // "A" becomes "*", "Bo" becomes "*o" and "Alice" becomes "A***e"; null or empty input is
        // returned unchanged.
        if (nameLen == 1) {
            return "*";
        } else if (nameLen == 2) {
            return "*" + name.substring(1);
        } else {
            return name.substring(0, 1) + "***"
                    + name.substring(name.length() - 1);
        }
    }

    public static String maskIdentifier(String deviceId) {
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 4) {
            // Shows at most four characters per end and fewer than half the length: length 4 gives
            // shown 1, so "abcd" becomes "a*d". Strings shorter than four characters are returned
            // as is.
            int shown = Math.min(4, (deviceId.length() - 1) / 2);
            return deviceId.substring(0, shown) + '*' + deviceId.substring(deviceId.length() - shown);
        } else {
            return deviceId;
        }
    }

    public static String maskValue(String key, String value) {
        String result;
        if (TextUtils.isEmpty(key)) {
            result = "";
        } else if ("devName".equals(key) || "deviceName".equals(key)) {
            result = StringMasker.maskName(value);
        } else {
            result = StringMasker.maskDeviceName(value);
        }
        return result;
    }

    public static String maskDeviceName(String deviceName) {
        if (!TextUtils.isEmpty(deviceName) && deviceName.length() >= 5) {
            // Up to five characters are shown per end with a seven-star gap; length 5 gives shown
            // 2, so "abcde" becomes "ab*******de".
            int shown = Math.min(5, (deviceName.length() - 1) / 2);
            return deviceName.substring(0, shown)
                    + "*******"
                    + deviceName.substring(deviceName.length() - shown);
        } else {
            return deviceName;
        }
    }
}
