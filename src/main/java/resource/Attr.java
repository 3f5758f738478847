package resource;

import com.hihonor.dorviro.R;

/**
 * Theme attributes naming each card preference style.
 */
public abstract class Attr {
    public static final int hnCardPreferenceStyle = R.attr.hnCardPreferenceStyle;
    public static final int hnCardSwitchPreferenceStyle = R.attr.hnCardSwitchPreferenceStyle;
    public static final int hnCardCheckBoxPreferenceStyle = R.attr.hnCardCheckBoxPreferenceStyle;
    public static final int hnCardDialogPreferenceStyle = R.attr.hnCardDialogPreferenceStyle;
    public static final int hnCardEditTextPreferenceStyle = R.attr.hnCardEditTextPreferenceStyle;
    public static final int hnCardListPreferenceStyle = R.attr.hnCardListPreferenceStyle;
    public static final int hnCardMultiSelectListPreferenceStyle = R.attr.hnCardMultiSelectListPreferenceStyle;
    public static final int hnCardPreferenceCategoryStyle = R.attr.hnCardPreferenceCategoryStyle;
}
