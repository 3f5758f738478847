package resource;

import com.hihonor.dorviro.R;

/**
 * Theme overlays that give each card preference its style.
 */
public abstract class Style {
    public static final int cardPreference = R.style.cardPreference;
    public static final int cardPreferenceCategory = R.style.cardPreferenceCategory;
    public static final int cardSwitchPreference = R.style.cardSwitchPreference;
    public static final int cardCheckBoxPreference = R.style.cardCheckBoxPreference;
    public static final int cardDialogPreference = R.style.cardDialogPreference;
    public static final int cardEditTextPreference = R.style.cardEditTextPreference;
    public static final int cardListPreference = R.style.cardListPreference;
    public static final int cardMultiSelectListPreference = R.style.cardMultiSelectListPreference;
}
