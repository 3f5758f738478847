/*
 * Holds two drawable resource ids, both assigned once in a static initializer rather than inline.
 */
package app.attrids;

public abstract class DrawableIds {
        public static final int primaryResId;
        public static final int secondaryResId;
        static {
            primaryResId = 2131624254;
            secondaryResId = 2131624484;
        }
}
