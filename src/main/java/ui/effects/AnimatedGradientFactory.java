/*
 * Builds animated gradient backgrounds from theme styling. A style is first resolved into a
 * FakeWindowController holding color, ratios, corner radius and the auto flag, and that holder is
 * then copied onto a new HwAnimatedGradientDrawable. createDrawable chains both steps, while the
 * other entry points let callers stop after either one.
 */
package ui.effects;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.hihonor.uikit.hwcommon.drawable.HwAnimatedGradientDrawable;

import ui.background.FakeWindowController;
import res.Styleables;
import res.Styles;

public abstract class AnimatedGradientFactory {

    public static FakeWindowController resolveConfig(Context context, int styleRes) {
        // Passes no attribute set and hands styleRes over as the default-style attribute, so
        // values come only from the theme and the fallback gradient style.
        return resolveConfigFromAttributes(context, null, styleRes);
    }

    public static FakeWindowController resolveConfigFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        FakeWindowController config = new FakeWindowController();
        Resources.Theme theme = context.getTheme();
        // Without a theme, the holder's own defaults are returned unchanged.
        if (theme == null) {
            return config;
        }
        TypedArray array = theme.obtainStyledAttributes(attrs, Styleables.GradientBackground, defStyleAttr, Styles.Widget_Design_GradientBackground);
        // Each read uses the holder's current value as its fallback, so any attribute found in
        // neither attrs nor the styles keeps its default.
        config.setColor(array.getColor(Styleables.GradientBackground_gradientColor, config.getColor()));
        config.setCenterRatio(array.getFloat(Styleables.GradientBackground_centerRatio, config.getCenterRatio()));
        config.setRadiusRatio(array.getFloat(Styleables.GradientBackground_radiusRatio, config.getRadiusRatio()));
        config.setOvalRatio(array.getFloat(Styleables.GradientBackground_ovalRatio, config.getOvalRatio()));
        config.setCornerRadius(array.getDimension(Styleables.GradientBackground_cornerRadius, config.getCornerRadius()));
        config.setAuto(array.getBoolean(Styleables.GradientBackground_auto, config.isAuto()));
        // The TypedArray must be recycled once read, and by this point every value has already
        // been copied into config.
        array.recycle();
        return config;
    }

    public static HwAnimatedGradientDrawable createDrawable(Context context, int styleRes) {
        return createDrawableFromConfig(context, resolveConfig(context, styleRes));
    }

    public static HwAnimatedGradientDrawable createDrawableFromConfig(Context context, FakeWindowController config) {
        // Either argument being null yields null rather than a drawable.
        if (context == null || config == null) {
            return null;
        }
        HwAnimatedGradientDrawable result = new HwAnimatedGradientDrawable(context);
        result.setColor(config.getColor());
        // The centre, radius and oval ratios and then the auto flag go through the single-letter
        // setters in the order shown, and the corner radius is set last.
        result.h(config.getCenterRatio());
        result.j(config.getRadiusRatio());
        result.i(config.getOvalRatio());
        result.g(config.isAuto());
        result.setCornerRadius(config.getCornerRadius());
        return result;
    }
}
