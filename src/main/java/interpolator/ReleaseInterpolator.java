package interpolator;

import android.view.animation.PathInterpolator;

/**
 * Ease-out curve the switch uses when a press is released: the same cubic Bezier as its press
 * interpolator resource, so press and release feel alike.
 */
public class ReleaseInterpolator extends PathInterpolator {
    public ReleaseInterpolator() {
        super(0.2f, 0.0f, 0.2f, 1.0f);
    }
}
