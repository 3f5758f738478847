/*
 * Holds one literal integer resource identifier as a compile-time constant.
 */
package res.ids2;

public abstract class LayoutIds {
    public static final int resourceId = 2130968893;
}
