package res;

import com.hihonor.dorviro.R;

/**
 * Text of the PC screen cover while it loads.
 */
public abstract class StringRes {
    public static final int loadingTip = R.string.loadingTip;
}
