/*
 * Holds two literal integer resource identifiers as compile-time constants.
 */
package res.ids2;

public abstract class StyleIds {
    public static final int resourceId = 2131624255;
    public static final int secondResourceId = 2131624487;
}
