/*
 * Holds a single public integer constant with a fixed value.
 */
package resources;

public abstract class LayoutIds {
    public static final int layoutId = 2130969054;
}
