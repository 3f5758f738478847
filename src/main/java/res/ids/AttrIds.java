/*
 * Holds one int identifier, assigned at class initialization and not inlined by callers.
 */
package res.ids;

public abstract class AttrIds {
    public static final int ID;

    static {
        ID = 2130968819;
    }
}
