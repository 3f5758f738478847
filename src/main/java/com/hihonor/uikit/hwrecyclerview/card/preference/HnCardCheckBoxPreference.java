/*
 * Checkbox preference that first wraps its context in a card style, then reads the card type,
 * padding and margin attributes into a CardEffectPolicy. The two- and three-argument constructors
 * chain down to the four-argument one. Along the way they fill in the checkbox card style
 * attribute and then a zero style resource, so all setup happens in one place.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import theme.ThemeWrapper;

/**
 * 卡片样式的复选框Preference控件
 *
 */
public class HnCardCheckBoxPreference extends CheckBoxPreference {
    private com.hihonor.uikit.hwrecyclerview.card.preference.CardEffectPolicy effectPolicy;

    /**
     *
     * 带参构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes Resid
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        // wrapWithStyle is static because Java allows no instance call before super(). The context
        // it returns is the one the superclass keeps, so getContext() below reads attributes
        // through it.
        super(wrapWithStyle(context, defStyleAttr),
                attrs,
                defStyleAttr,
                defStyleRes);
        // Attributes are resolved with the same defStyleAttr and defStyleRes the superclass used,
        // so a theme or default style can supply card values that the XML leaves out.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, resource.Styleable.CardPreference,
                defStyleAttr, defStyleRes);
        int cardType = typedArray.getInt(resource.Styleable.CardPreference_cardType, -1);
        int cardPaddingById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardPadding, -1);
        int cardMarginById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardMargin, -1);
        // All three values are read before recycle(), because a recycled TypedArray must not be
        // touched again. Each value is -1 when its attribute is not set.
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
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 带初始化样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs) {
        // The no-style constructor falls back to the checkbox card style attribute from the theme.
        this(context, attrs, resource.Attr.hnCardCheckBoxPreferenceStyle);
    }

    private static Context wrapWithStyle(Context context,
                                         int defStyleAttr) {
        return ThemeWrapper.wrapContext(context,
                defStyleAttr,
                resource.Style.cardCheckBoxPreference);
    }
}
