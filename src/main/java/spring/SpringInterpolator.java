package spring;

import android.view.animation.Interpolator;

/**
 * A damped spring of unit mass released from rest: the output is how far it has moved towards its
 * rest point. The animation's duration is mapped onto the time the spring needs to settle to within
 * 0.1 % of its travel, so an input of 1 lands exactly on 1.
 */
public class SpringInterpolator implements Interpolator {
    private static final float SETTLE_THRESHOLD = 0.001f;

    private final double omega;
    private final double zeta;
    private final double settleTime;

    public SpringInterpolator(float stiffness, float damping) {
        this.omega = Math.sqrt(stiffness);
        this.zeta = damping / (2.0 * omega);
        this.settleTime = -Math.log(SETTLE_THRESHOLD)
                / ((zeta > 1.0 ? zeta - Math.sqrt(zeta * zeta - 1.0) : zeta) * omega);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        double t = input * settleTime;
        double displacement;
        if (zeta < 1.0) {
            double dampedOmega = omega * Math.sqrt(1.0 - zeta * zeta);
            displacement = Math.exp(-zeta * omega * t)
                    * (Math.cos(dampedOmega * t) + zeta * omega / dampedOmega * Math.sin(dampedOmega * t));
        } else if (zeta > 1.0) {
            double root = Math.sqrt(zeta * zeta - 1.0);
            double slow = omega * (zeta - root);
            double fast = omega * (zeta + root);
            displacement = (fast * Math.exp(-slow * t) - slow * Math.exp(-fast * t)) / (fast - slow);
        } else {
            displacement = Math.exp(-omega * t) * (1.0 + omega * t);
        }
        return (float) (1.0 - displacement);
    }
}
