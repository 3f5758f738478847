package res;

import com.hihonor.dorviro.R;

/**
 * Attributes of a settings item.
 */
public abstract class StyleableRes {
    public static final int[] BelmeNoItem = R.styleable.BelmeNoItem;
    public static final int BelmeNoItem_title = R.styleable.BelmeNoItem_title;
    public static final int BelmeNoItem_desc = R.styleable.BelmeNoItem_desc;
    public static final int BelmeNoItem_showDesc = R.styleable.BelmeNoItem_showDesc;
    public static final int BelmeNoItem_showSwitch = R.styleable.BelmeNoItem_showSwitch;
}
