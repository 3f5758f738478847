/*
 * Holds one int identifier, set in a static block, so readers load it at run time.
 */
package res.ids;

public abstract class StringIds {
    public static final int ID;

    static {
        ID = 2131624246;
    }
}
