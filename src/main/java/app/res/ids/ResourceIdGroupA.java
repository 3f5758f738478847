/*
 * Holds one int set in a static block, so it is not a compile-time constant.
 */
package app.res.ids;

public abstract class ResourceIdGroupA {
    public static final int resourceId;
    static {
        resourceId = 2130968888;
    }
}
