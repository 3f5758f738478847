package guide;

import com.hihonor.dorviro.R;

/**
 * View ids of the guide dialog.
 */
public abstract class GuideIds {
    public static final int titleId = R.id.titleId;
    public static final int messageId = R.id.messageId;
    public static final int animationId = R.id.animationId;
}
