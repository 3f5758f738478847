/*
 * Abstract CheckBox whose constructor wraps the caller's context with the style argument and a
 * color resource before calling super, then reports the component once using the unwrapped
 * context.
 */
package widget.check;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import colorids.ColorIds;
import theme.ThemeWrapper;
import ui.effects.HiEventReporter;

public abstract class BaseCheckBox extends CheckBox {
    public BaseCheckBox(Context context, AttributeSet attr, int yes) {
        super(resolveThemedContext(context, yes), attr, yes);
        HiEventReporter.reportComponentOnce(context, "HwCheckBox");
    }
    private static Context resolveThemedContext(Context base, int style) {
        return ThemeWrapper.wrapContext(base, style, ColorIds.colorResId);
    }
}
