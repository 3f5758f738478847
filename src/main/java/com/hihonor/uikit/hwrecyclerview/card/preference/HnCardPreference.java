/*
 * Plain preference with a card look: its context is wrapped in the card style, and its card type,
 * padding and margin attributes are stored in a CardEffectPolicy. Each shorter constructor
 * forwards to the four-argument one, adding first the card preference style attribute and then a
 * zero style resource.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import theme.ThemeWrapper;

/**
 * 卡片样式的Preference控件
 *
 */
public class HnCardPreference extends Preference {
    private CardEffectPolicy effectPolicy;

    /**
     * 带参构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes Resid
     */
    public HnCardPreference(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        // The helper must be static because it runs before super() returns. The superclass keeps
        // the wrapped context it produces.
        super(wrapWithStyle(context, defStyleAttr),
                attrs,
                defStyleAttr,
                defStyleRes);
        // Both the XML attributes and the style chain given by defStyleAttr and defStyleRes feed
        // these lookups, resolved through the wrapped context.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                resource.Styleable.CardPreference, defStyleAttr, defStyleRes);
        int cardType = typedArray.getInt(resource.Styleable.CardPreference_cardType, -1);
        int cardPaddingById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardPadding, -1);
        int cardMarginById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardMargin, -1);
        // Recycled only after the last read; each value that was not set stays -1.
        typedArray.recycle();
        effectPolicy = new CardEffectPolicy(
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
    public HnCardPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 带初始化样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     */
    public HnCardPreference(Context context, AttributeSet attrs) {
        // Supplies the card preference style attribute from the theme as defStyleAttr.
        this(context, attrs, resource.Attr.hnCardPreferenceStyle);
    }

    private static Context wrapWithStyle(Context context,
                                         int defStyleAttr) {
        return ThemeWrapper.wrapContext(context,
                defStyleAttr,
                resource.Style.cardPreference);
    }
}
