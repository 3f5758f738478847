package res.ids2;

public abstract class ThemeIds {
    /**
     * Both values are inlined into referencing classes at compile time.
     */
    public static final int resourceId = 2131099817;
    public static final int secondResourceId = 2131101002;
}
