package res;

import com.hihonor.dorviro.R;

/**
 * Default style of the gradient background.
 */
public abstract class Styles {
    public static final int Widget_Design_GradientBackground = R.style.Widget_Design_GradientBackground;
}
