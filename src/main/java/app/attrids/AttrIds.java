/*
 * Holds one attribute resource id, assigned in a static initializer rather than inline.
 */
package app.attrids;

public abstract class AttrIds {
    public static final int attrResId;
    static {
        attrResId = 2130772001;
    }
}
