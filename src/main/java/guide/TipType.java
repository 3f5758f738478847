package guide;

import com.hihonor.dorviro.R;

/**
 * Texts of the guide dialog.
 */
public abstract class TipType {
    public static final int titleString = R.string.titleString;
    public static final int messageFoldable = R.string.messageFoldable;
    public static final int messageNormal = R.string.messageNormal;
    public static final int gotIt = R.string.gotIt;
}
