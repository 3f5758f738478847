/*
 * Adds hover and touch feedback to views. It picks feedback colors from the current uiMode, builds
 * a state-driven rounded hover drawable and stacks it over a view's existing background, and looks
 * up an animated pointer icon by reflection, falling back to the arrow. The applyHoverEffect
 * methods chain from defaults down to full arguments, and a view tag lets each view receive the
 * hover layer only once.
 */
package ui.effects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.view.PointerIcon;
import android.view.View;

import hover.HoverDrawable;
import res.Ids;

public abstract class HoverEffects {
    private static PointerIcon loadPointerIcon(View view, String fieldName, float cursorScale, int type, int horizontalHotspot, int verticalHotspot, int cursorColor) {
        Object[] args;
        int iconType;
        try {
            args = new Object[7];
            args[0] = view;
            // Reads the static int constant named fieldName from PointerIcon; if that field is
            // missing or cannot be read, the plain arrow icon is returned.
            iconType = (Integer) PointerIcon.class.getField(fieldName).get(null);
        } catch (Exception e) {
            return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_ARROW);
        }
        Class<?>[] paramTypes = {View.class, int.class, float.class, int.class, int.class, int.class, int.class};
        args[1] = iconType;
        args[2] = cursorScale;
        args[3] = type;
        args[4] = horizontalHotspot;
        args[5] = verticalHotspot;
        args[6] = cursorColor;
        // getAnimateIcon is called with a null receiver and seven arguments matching paramTypes,
        // and any result that is not a PointerIcon, null included, falls back to the arrow.
        Object object = ReflectUtil.invokeMethod(null, "getAnimateIcon", paramTypes, args, PointerIcon.class);
        if (object instanceof PointerIcon) {
            return (PointerIcon) object;
        }
        return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_ARROW);
    }

    // Returns false if the view was already marked, otherwise marks it.
    private static boolean markOnce(View view) {
        int key = Ids.hoverEffectTag;
        Object value = view.getTag(key);
        if (value instanceof Boolean && ((Boolean) value).booleanValue()) {
            return false;
        }
        view.setTag(key, Boolean.TRUE);
        return true;
    }

    public static PointerIcon getVendorAnimationIcon(View view, int type, int horizontalHotspot, int verticalHotspot, int cursorColor) {
        return loadPointerIcon(view, "TYPE_VENDOR_ANIMATION", 1.0f, type, horizontalHotspot, verticalHotspot, cursorColor);
    }

    public static int getHoverColor(Context context) {
        // Only bits 16 and 32 of uiMode survive the mask, and every masked value except 16 (0, 32
        // or 48) returns the same color, so only 16 picks the other one.
        int mode = (context.getResources().getConfiguration().uiMode & 48);
        if (mode == 32) {
            return 234881023;
        }
        if (mode == 16) {
            return 117440512;
        }
        return 234881023;
    }

    public static int getTouchFeedbackColor(Context context) {
        // Here only 32 picks the first color, and every other masked value, 16 included, gets the
        // second.
        int mode = (context.getResources().getConfiguration().uiMode & 48);
        if (mode == 32) {
            return 654311423;
        }
        return 335544320;
    }

    public static StateListDrawable createHoverDrawable(Context context, float radius, int color, Rect padding) {
        return createHoverStateDrawable(context, radius, color, padding, false);
    }

    public static StateListDrawable createHoverStateDrawable(Context context, float radius, int color, Rect padding, boolean enableEnterExitAnimation) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        HoverDrawable drawable = new HoverDrawable(context, radius, color);
        drawable.setAnimationEnabled(enableEnterExitAnimation);
        drawable.setPaddingRect(padding);
        // The hover layer shows only while both listed states hold; in any other state the list
        // has no match and draws nothing. Fades take 100 ms in and 50 ms out.
        stateListDrawable.addState(new int[]{16842910, 16843623}, drawable);
        stateListDrawable.setEnterFadeDuration(100);
        stateListDrawable.setExitFadeDuration(50);
        return stateListDrawable;
    }

    public static boolean isCursorAnimationEnabled(Context context) {
        // A missing setting counts as 1, so the animation is on by default, and a null context
        // gives false.
        return context != null && Settings.Global.getInt(context.getContentResolver(), "cursor_animation", 1) == 1;
    }

    public static void applyDefaultHoverEffect(View target) {
        // The radius is 8 density-independent pixels converted to pixels; a density of 3.0, for
        // example, gives 24.0f.
        applyHoverEffectWithRadius(target, target.getContext().getResources().getDisplayMetrics().density * 8.0f);
    }

    public static void applyHoverEffectWithRadius(View target, float radius) {
        applyHoverEffectWithColor(target, radius, getHoverColor(target.getContext()));
    }

    public static void applyHoverEffectWithColor(View target, float radius, int color) {
        applyHoverEffectWithBounds(target, radius, color, null);
    }

    public static void applyHoverEffectWithBounds(View target, float radius, int color, Rect padding) {
        // Disabled views are left untouched, and a view already tagged by markOnce keeps its
        // single hover layer, so repeated calls never stack more layers.
        if (target == null || !target.isEnabled()) {
            return;
        }
        if (!markOnce(target)) {
            return;
        }
        Drawable stateListDrawable = createHoverDrawable(target.getContext(), radius, color, padding);
        addBackgroundLayer(target, stateListDrawable);
    }

    public static void addBackgroundLayer(View view, Drawable drawable) {
        if (view == null || drawable == null) {
            return;
        }

        Drawable first = view.getBackground();
        // Clearing the background lets the old drawable be reused inside the layer, and
        // setVisible(true, false) shows it again without restarting its animation.
        view.setBackground(null);
        if (first != null) {
            first.setVisible(true, false);
        }
        // The new drawable is the last layer, so it paints above the old background, and a view
        // without a background gets a one-layer LayerDrawable.
        Drawable[] layers = first == null ? new Drawable[]{drawable} : new Drawable[]{first, drawable};
        view.setBackground(new LayerDrawable(layers));
    }
}
