package colorids;

public abstract class ColorIds {
    /**
     * Set in a static block, so this is not a compile-time constant inlined into callers.
     */
    public static final int colorResId;
    static {
        colorResId = 2131624247;
    }
}
