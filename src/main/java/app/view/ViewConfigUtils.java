/*
 * Static pass-throughs that read the scaled horizontal and vertical scroll factors and the
 * keyboard menu-shortcut flag from a given ViewConfiguration.
 */
package app.view;

import android.content.Context;
import android.view.ViewConfiguration;

public abstract class ViewConfigUtils {

    /**
     * Callers multiply this by a scroll event's axis value to get pixels.
     */
    public static float getHorizontalScrollFactor(ViewConfiguration config, Context context) {
        return config.getScaledHorizontalScrollFactor();
    }

    public static float getVerticalScrollFactor(ViewConfiguration config, Context context) {
        return config.getScaledVerticalScrollFactor();
    }

    public static boolean isMenuShortcutsShownWithKeyboard(ViewConfiguration config, Context context) {
        return config.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
