/*
 * Holds two ints set in a static block, so neither is a compile-time constant.
 */
package app.res.ids;

public abstract class ResourceIdGroupD {
    public static final int firstResourceId;
    public static final int secondResourceId;

    static {
        firstResourceId = 2131624253;

        secondResourceId = 2131624474;
    }
}
