/*
 * Holds two literal integer resource ids, plus defaultTheme copied from another class's style
 * constant.
 */
package res.ids2;

import com.hihonor.dorviro.R;

public abstract class ThemeIds {
    public static final int resourceId = 2131099817;
    public static final int secondResourceId = 2131101002;
    public static final int defaultTheme = R.style.defaultTheme;
}
