package app.drawable.compat;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Static helpers that delegate to {@link android.graphics.drawable.Drawable} methods.
 */
public abstract class DrawableHelper {

    /**
     * Drawable 's canApplyTheme
     *
     * @param drawable drawable
     * @return whether canApplyTheme
     */
    public static boolean canApplyTheme(Drawable drawable) {
        // None of these helpers check for null; a null drawable throws NullPointerException.
        return drawable.canApplyTheme();
    }

    /**
     * Drawable's getLayoutDirection
     *
     * @param drawable drawable
     * @return layoutDirection
     */
    public static int getLayoutDirection(Drawable drawable) {
        return drawable.getLayoutDirection();
    }

    /**
     * Drawable's isAutoMirrored
     *
     * @param drawable drawable
     * @return mirrored
     */
    public static boolean isAutoMirrored(Drawable drawable) {
        return drawable.isAutoMirrored();
    }

    /**
     * Drawable's Jump to CurrentState
     *
     * @param drawable drawable
     */
    public static void jumpToCurrentState(Drawable drawable) {
        // Ends running state-change animations at once, showing the final state.
        drawable.jumpToCurrentState();
    }

    /**
     * Drawable's setAutoMirrored
     *
     * @param drawable drawable
     * @param mirrored mirrored
     */
    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        // When true, the drawable is drawn flipped under right-to-left layout direction.
        drawable.setAutoMirrored(mirrored);
    }

    /**
     * Drawable's setHotspot
     *
     * @param drawable drawable
     * @param x        hotspot x
     * @param y        hotspot y
     */
    public static void setHotspot(Drawable drawable, float x, float y) {
        drawable.setHotspot(x, y);
    }

    /**
     * Drawable's setHotspotBounds
     *
     * @param drawable drawable
     * @param left     left
     * @param top      top
     * @param right    right
     * @param bottom   bottom
     */
    public static void setHotspotBounds(
            Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }

    /**
     * Drawable's setLayoutDirection
     *
     * @param drawable        drawable
     * @param layoutDirection layoutDirection
     * @return whether apply
     */
    public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
        // Passes through the drawable's result, which reports whether the new direction changed
        // its appearance and a redraw is needed.
        return drawable.setLayoutDirection(layoutDirection);
    }

    /**
     * Drawable's setTint
     *
     * @param drawable drawable
     * @param tintColor tint color
     */
    public static void setTint(Drawable drawable, int tintColor) {
        // A single color applies to every state and replaces any tint list set earlier.
        drawable.setTint(tintColor);
    }

    /**
     * Drawable's setTintList
     *
     * @param drawable drawable
     * @param tint     color state list
     */
    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    /**
     * Drawable's setTintMode
     *
     * @param drawable drawable
     * @param tintMode tint mode
     */
    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    /**
     * Drawable's unWrap
     *
     * @param drawable drawable
     * @return the same drawable
     */
    public static Drawable unwrap(Drawable drawable) {
        // No unwrapping happens: the argument itself is returned, so a wrapped drawable stays
        // wrapped.
        return drawable;
    }
}
