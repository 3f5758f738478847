package res;

import com.hihonor.dorviro.R;

/**
 * Colour of the PC screen cover status bar.
 */
public abstract class ColorRes {
    public static final int statusBarColor = R.color.statusBarColor;
}
