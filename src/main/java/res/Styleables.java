package res;

import com.hihonor.dorviro.R;

/**
 * Attributes of the gradient background of the kit views.
 */
public abstract class Styleables {
    public static final int[] GradientBackground = R.styleable.GradientBackground;
    public static final int GradientBackground_gradientColor = R.styleable.GradientBackground_gradientColor;
    public static final int GradientBackground_centerRatio = R.styleable.GradientBackground_centerRatio;
    public static final int GradientBackground_radiusRatio = R.styleable.GradientBackground_radiusRatio;
    public static final int GradientBackground_ovalRatio = R.styleable.GradientBackground_ovalRatio;
    public static final int GradientBackground_cornerRadius = R.styleable.GradientBackground_cornerRadius;
    public static final int GradientBackground_auto = R.styleable.GradientBackground_auto;
}
