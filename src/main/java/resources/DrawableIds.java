/*
 * Holds three public integer constants with fixed values and nothing else.
 */
package resources;

public abstract class DrawableIds {
    public static final int drawableIdFirst = 2131165312;

    public static final int drawableIdSecond = 2131165313;

    public static final int drawableIdThird = 2131165314;
}
