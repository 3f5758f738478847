/*
 * Multi-choice list preference whose context is wrapped in a card style before construction. Its
 * card type, padding and margin attributes go into a CardEffectPolicy. The two- and three-argument
 * constructors add the multi-select card style attribute and then a zero style resource before
 * reaching the four-argument constructor, where all setup is done.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.MultiSelectListPreference;

import theme.ThemeWrapper;

/**
 * 单项多选列表Preference控件
 *
 */
public class HnCardMultiSelectListPreference extends MultiSelectListPreference {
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
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                           int defStyleRes) {
        // The wrapping happens inside super() through a static helper, since no instance method
        // may run before the superclass constructor.
        super(wrapWithStyle(context, defStyleAttr),
                attrs,
                defStyleAttr,
                defStyleRes);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, resource.Styleable.CardPreference,
                defStyleAttr, defStyleRes);
        int cardType = typedArray.getInt(resource.Styleable.CardPreference_cardType, -1);
        int cardPaddingById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardPadding, -1);
        int cardMarginById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardMargin, -1);
        // The array is released only after all three values are read. Absent attributes leave each
        // value at -1.
        typedArray.recycle();
        effectPolicy = new com.hihonor.uikit.hwrecyclerview.card.preference.CardEffectPolicy(
                this,
                cardType,
                cardPaddingById,
                cardMarginById
        );
    }

    /**
     * A defStyleRes of 0 adds no default style resource on top of defStyleAttr.
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Uses the multi-select card style attribute from the theme as the default defStyleAttr.
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, resource.Attr.hnCardMultiSelectListPreferenceStyle);
    }

    private static Context wrapWithStyle(Context context,
                                         int defStyleAttr) {
        return ThemeWrapper.wrapContext(context,
                defStyleAttr,
                resource.Style.cardMultiSelectListPreference);
    }
}
