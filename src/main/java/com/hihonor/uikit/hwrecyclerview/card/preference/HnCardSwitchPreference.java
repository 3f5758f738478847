/*
 * Switch preference created with a card-styled context. Its card type, padding and margin
 * attributes end up in a CardEffectPolicy. The two-argument constructor supplies the switch card
 * style attribute, the three-argument one adds a zero style resource, and the four-argument
 * constructor wraps the context and reads the attributes.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

import theme.ThemeWrapper;

/**
 * 卡片样式的开关Preference控件
 *
 */
public class HnCardSwitchPreference extends SwitchPreference {
    private com.hihonor.uikit.hwrecyclerview.card.preference.CardEffectPolicy effectPolicy;

    /**
     * 带参构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes Resid
     */
    public HnCardSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        // super() receives the context already wrapped by the static helper, which is the only
        // kind of method callable at that point.
        super(wrapWithStyle(context, defStyleAttr),
                attrs,
                defStyleAttr,
                defStyleRes);
        // Resolving through getContext() lets the wrapped card theme provide values that the XML
        // attributes lack.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, resource.Styleable.CardPreference,
                defStyleAttr, defStyleRes);
        int cardType = typedArray.getInt(resource.Styleable.CardPreference_cardType, -1);
        int cardPaddingById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardPadding, -1);
        int cardMarginById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardMargin, -1);
        // Values are copied out before the array is recycled, and each attribute that is not set
        // is left at -1.
        typedArray.recycle();
        effectPolicy = new com.hihonor.uikit.hwrecyclerview.card.preference.CardEffectPolicy(
                this,
                cardType,
                cardPaddingById,
                cardMarginById
        );
    }

    /**
     * 带初始化样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     */
    public HnCardSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // A zero defStyleRes means only defStyleAttr and the XML attributes contribute.
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 带初始化样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     */
    public HnCardSwitchPreference(Context context, AttributeSet attrs) {
        // Uses the theme's switch card style attribute as the default defStyleAttr.
        this(context, attrs, resource.Attr.hnCardSwitchPreferenceStyle);
    }

    private static Context wrapWithStyle(Context context,
                                         int defStyleAttr) {
        return ThemeWrapper.wrapContext(context,
                defStyleAttr,
                resource.Style.cardSwitchPreference);
    }

}
