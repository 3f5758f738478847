package resource;

import com.hihonor.dorviro.R;

/**
 * Attributes of the card preferences.
 */
public abstract class Styleable {
    public static final int[] CardPreference = R.styleable.CardPreference;
    public static final int CardPreference_cardType = R.styleable.CardPreference_cardType;
    public static final int CardPreference_cardPadding = R.styleable.CardPreference_cardPadding;
    public static final int CardPreference_cardMargin = R.styleable.CardPreference_cardMargin;
}
