/*
 * Abstract holder of one int constant, ID, which the compiler inlines at each use.
 */
package resources2;

public abstract class ResIdsB {

    public static final int ID = 2130968880;
}
