package res;

import com.hihonor.dorviro.R;

/**
 * View ids of the PC screen cover.
 */
public abstract class ViewIds {
    public static final int icon = R.id.icon;
    public static final int loadingAnimation = R.id.loadingAnimation;
    public static final int loadingText = R.id.loadingText;
    public static final int failedIcon = R.id.failedIcon;
    public static final int failedText = R.id.failedText;
    public static final int closeButton = R.id.closeButton;
}
