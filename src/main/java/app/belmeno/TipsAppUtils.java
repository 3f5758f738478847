/*
 * Opens the tips app's input-share page and answers related checks. The tips package name depends
 * on the MAGIC_SDK_INT level and a case-insensitive region check. launchBelmeNoTips sends an
 * action intent restricted to that package, carrying the caller's package name, a fixed feature id
 * and a type of 51. isPackageEnabled stands apart and reports whether a named package is known and
 * enabled.
 */
package app.belmeno;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;

public abstract class TipsAppUtils {

    private static final String TAG = "HnTipsAppUtils";

    /**
     * Action of the TIPS intent that opens a feature page.
     */
    private static final String FEATURE_HELP_ACTION = "com.hihonor.android.tips.ACTION_FEATURE_ID";

    private static final String TIPS_CALLER = "caller";

    /**
     * The feature id of the input share page in TIPS.
     */
    private static final String SUMMARY_ID_FIVE_TO_ONE = "SF00000EVK_f102_a03";

    private static final String TIPS_FEATURE_ID = "featureId";

    private static final String TIPS_TYPE = "type";

    /**
     * Get the TIPS' package name.
     */
    public static String getTipsPackageName() {
        // Level 26 or above outside the CN region picks the first package name; a lower level or
        // the CN region picks the second.
        return Build.VERSION.MAGIC_SDK_INT >= 26 && !isChinaRegion() ? "com.hihonor.tipsove" : "com.hihonor.tips";
    }

    /**
     * Judge if the device region is CN.
     */
    public static boolean isChinaRegion() {
        // Reads the property on every call and ignores case, unlike the value CommUtils caches
        // once at load.
        return "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    }

    /**
     * Launch the TIPS' page of input share.
     */
    public static void launchBelmeNoTips(Context context) {
        if (null == context) {
            return;
        }

        LogUtils.info(TAG, "launch Hwtips input share");

        Intent intent = new Intent();
        intent.setPackage(getTipsPackageName())
            .setAction(FEATURE_HELP_ACTION)
            .putExtra(TIPS_CALLER, context.getPackageName())
            .putExtra(TIPS_FEATURE_ID, SUMMARY_ID_FIVE_TO_ONE)
            .putExtra(TIPS_TYPE, 51)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing target activity or a denied start is only logged, so the caller gets no result
        // either way.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "fail start activity ActivityNotFoundException");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "fail start activity SecurityException");
        }
    }

    // Check whether the named package is known to the package manager and enabled.
    public static boolean isPackageEnabled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // MATCH_UNINSTALLED_PACKAGES also finds packages removed with their data kept, so the
            // result rests on the enabled flag alone; an unknown name gives false.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            result = appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, packageName + " is not exist!");
        }
        LogUtils.info(TAG, packageName + " result = " + result);
        return result;
    }
}
