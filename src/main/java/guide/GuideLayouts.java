package guide;

import com.hihonor.dorviro.R;

/**
 * Layout of the guide dialog.
 */
public abstract class GuideLayouts {
    public static final int guideDialog = R.layout.guideDialog;
}
