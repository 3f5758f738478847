/*
 * Abstract holder of two int constants that the compiler inlines at each use.
 */
package resources2;

public abstract class ResIdsC {

    public static final int ID_FIRST = 2131624252;
    public static final int ID_SECOND = 2131624467;
}
