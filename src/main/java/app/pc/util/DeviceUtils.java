package app.pc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import java.util.Optional;

/**
 * Display answers read from the WindowManager's default display.
 */
public abstract class DeviceUtils {
    public static WindowManager getWindowManager(Context context) {
        if (context == null) {
            return null;
        }
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Real size of the default display in pixels, in its current rotation; empty without a window
     * manager.
     */
    public static Optional<DisplaySize> getDisplaySize(Context context) {
        WindowManager wm = getWindowManager(context);
        if (wm == null) {
            HnVirtualLog.error("DeviceUtils", "getDisplaySize: no window manager");
            return Optional.empty();
        }
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return Optional.of(new DisplaySize(size.x, size.y));
    }

    public static DisplayCutout getDisplayCutout(Context context) {
        WindowManager wm = getWindowManager(context);
        if (wm == null) {
            return null;
        }
        Display display = wm.getDefaultDisplay();
        return display.getCutout();
    }

    public static boolean hasDisplayCutout(Context context) {
        return getDisplayCutout(context) != null;
    }

    public static int dipToPx(Context context, float dpValue) {
        return CommUtils.dpToPx(context, dpValue);
    }

    /**
     * Height the status bar takes at the top of the screen.
     */
    public static int getTopInset(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Height the navigation bar takes at the bottom of the screen.
     */
    public static int getBottomInset(Context context) {
        return getFrameworkDimen(context, "navigation_bar_height");
    }

    /**
     * Safe inset the display cutout asks for at the top edge, 0 without a cutout.
     */
    public static int getTopPadding(Context context) {
        DisplayCutout cutout = getDisplayCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public static int getBottomPadding(Context context) {
        DisplayCutout cutout = getDisplayCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetBottom();
    }

    public static int getStatusBarHeight(Context context) {
        return getFrameworkDimen(context, "status_bar_height");
    }

    /**
     * A fold phone declares the hinge angle sensor.
     */
    public static boolean isPandoraFoldPhone(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    private static int getFrameworkDimen(Context context, String name) {
        if (context == null) {
            return 0;
        }
        int resId = context.getResources().getIdentifier(name, "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
