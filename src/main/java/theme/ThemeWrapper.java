package theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * Gives a kit widget a context whose theme styles it. When the caller's theme already resolves the
 * widget's style attribute, the context is used as it is; otherwise the kit's default theme is
 * laid over it.
 */
public abstract class ThemeWrapper {
    public static Context wrapContext(Context context, int styleAttr, int defaultTheme) {
        TypedValue value = new TypedValue();
        if (styleAttr != 0 && context.getTheme().resolveAttribute(styleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, defaultTheme);
    }

    public static Context wrap(Context context, int styleAttr, int defaultTheme) {
        return wrapContext(context, styleAttr, defaultTheme);
    }
}
