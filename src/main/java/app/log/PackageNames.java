/*
 * Returns the fixed service package unless the caller is not a service, passes a context and fails
 * the version check; then the caller's own package is used.
 */
package app.log;

import android.content.Context;

public abstract class PackageNames {
    public static String resolvePackage(Context context, boolean isService) {
        String resolvedPackage = "com.hihonor.iconnect";
        if (!isService && context != null) {
            if (!PackageSignatureUtils.isSupportedVersion(context)) {
                resolvedPackage = context.getPackageName();
            }
            LogUtils.info("getPackage", "use package " + resolvedPackage);
        }
        return resolvedPackage;
    }
}
