/*
 * Holds one literal integer resource identifier as a compile-time constant.
 */
package res.main;

public abstract class ResourceIds {
    public static final int resourceId = 2131230808;
}
