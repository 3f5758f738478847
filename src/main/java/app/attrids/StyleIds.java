/*
 * Holds one style resource id, assigned in a static initializer rather than inline.
 */
package app.attrids;

public abstract class StyleIds {
    public static final int styleResId;
    static {
        styleResId = 2130968892;
    }
}
