package app.awareness;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public abstract class AwarenessUtil {
    private static final String TAG = "Util";

    /**
     * Returns false for a null context, a null or empty name, or an unknown package; it never
     * throws for those. The flag also matches packages uninstalled with data retained.
     */
    public static boolean isApkInstalled(Context c, String packageName) {
        if (c == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        ApplicationInfo packageInfo = null;
        try {
            final PackageManager pm = c.getPackageManager();
            packageInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException in getting ApplicationInfo for checking apk exist");
        }
        return packageInfo != null;
    }

    /**
     * Synchronized on the class object, so concurrent checks run one at a time.
     */
    public static synchronized boolean isAwarenessInstalled(Context context) {
        if (context == null) {
            return false;
        }
        return isApkInstalled(context, "com.hihonor.awareness");
    }
}
