/*
 * Text-entry preference created with a card-themed context. Its attributes fill a CardEffectPolicy
 * with a card type, a padding and a margin. Shorter constructors delegate step by step to the
 * four-argument one, first supplying the edit-text card style attribute and then a zero style
 * resource, so styling and attribute reading happen exactly once.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

import theme.ThemeWrapper;

/**
 * 卡片样式的输入框Preference控件
 *
 */
public class HnCardEditTextPreference extends EditTextPreference {
    private com.hihonor.uikit.hwrecyclerview.card.preference.CardEffectPolicy effectPolicy;

    /**
     * 带参构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes Resid
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        // Only a static method can run before super(), so the style wrapping is done inline, and
        // the wrapped context becomes the one getContext() returns afterwards.
        super(wrapWithStyle(context, defStyleAttr),
                attrs,
                defStyleAttr,
                defStyleRes);
        // Reading through getContext() rather than the raw parameter makes the card style's theme
        // values take part in attribute resolution.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, resource.Styleable.CardPreference,
                defStyleAttr, defStyleRes);
        int cardType = typedArray.getInt(resource.Styleable.CardPreference_cardType, -1);
        int cardPaddingById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardPadding, -1);
        int cardMarginById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardMargin, -1);
        // The three ints are copied out first; after recycle() the array may be reused elsewhere
        // and must not be read.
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
    public HnCardEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 带初始化样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs) {
        // With no style given, the theme's edit-text card style attribute is used as defStyleAttr.
        this(context, attrs, resource.Attr.hnCardEditTextPreferenceStyle);
    }

    private static Context wrapWithStyle(Context context,
                                         int defStyleAttr) {
        return ThemeWrapper.wrapContext(context,
                defStyleAttr,
                resource.Style.cardEditTextPreference);
    }
}
