/*
 * Single-choice list preference that takes a card-styled context. Its constructor reads the card
 * type, padding and margin attributes into a CardEffectPolicy. The two-argument constructor
 * supplies the list card style attribute, the three-argument one adds a zero style resource, and
 * the four-argument constructor does the actual wrapping and reading.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import theme.ThemeWrapper;

/**
 * 卡片样式的单选列表Preference控件
 *
 */
public class HnCardListPreference extends ListPreference {
    private com.hihonor.uikit.hwrecyclerview.card.preference.CardEffectPolicy effectPolicy;

    /**
     *
     *带参构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes Resid
     */
    public HnCardListPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        // The context is wrapped before the superclass sees it, and because instance methods
        // cannot run before super(), the helper is static.
        super(wrapWithStyle(context, defStyleAttr),
                attrs,
                defStyleAttr,
                defStyleRes);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, resource.Styleable.CardPreference,
                defStyleAttr, defStyleRes);
        // Missing attributes yield -1 for all three values, since getInt and getDimensionPixelSize
        // return the default that is passed in.
        int cardType = typedArray.getInt(resource.Styleable.CardPreference_cardType, -1);
        int cardPaddingById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardPadding, -1);
        int cardMarginById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardMargin, -1);
        // recycle() must come after the reads above. Moving it earlier would leave the array
        // invalid for those calls.
        typedArray.recycle();
        effectPolicy = new com.hihonor.uikit.hwrecyclerview.card.preference.CardEffectPolicy(
                this,
                cardType,
                cardPaddingById,
                cardMarginById
        );
    }

    /**
     *
     * 带初始化样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     */
    public HnCardListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 带初始化样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     */
    public HnCardListPreference(Context context, AttributeSet attrs) {
        // Defaults defStyleAttr to the list card style attribute when only a context and
        // attributes are given.
        this(context, attrs, resource.Attr.hnCardListPreferenceStyle);
    }

    private static Context wrapWithStyle(Context context,
                                         int defStyleAttr) {
        return ThemeWrapper.wrapContext(context,
                defStyleAttr,
                resource.Style.cardListPreference);
    }
}
