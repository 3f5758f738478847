package app.pelvania;

/**
 * fold type.
 */
public enum FoldType
{
    /**
     * UN_FOLD
     */
    UN_FOLD,

    /**
     * LANDSCAPE_INWARD_FOLD
     */
    LANDSCAPE_INWARD_FOLD,

    /**
     * LANDSCAPE_EXTRAVERT_FOLD
     */
    LANDSCAPE_EXTRAVERT_FOLD,

    /**
     * VERTICAL_INWARD_FOLD
     */
    VERTICAL_INWARD_FOLD
}
