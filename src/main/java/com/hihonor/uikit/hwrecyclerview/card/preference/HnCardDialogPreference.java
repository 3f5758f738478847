/*
 * Dialog preference built on a card-styled context; it copies cardType, cardPadding and cardMargin
 * from its attributes into a CardEffectPolicy. The constructors chain from two to three to four
 * arguments, adding the dialog card style attribute and then a zero style resource. Only the
 * four-argument constructor does the work.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import theme.ThemeWrapper;

/**
 * 卡片样式的对话框Preference控件
 *
 */
public class HnCardDialogPreference extends DialogPreference {
    private com.hihonor.uikit.hwrecyclerview.card.preference.CardEffectPolicy effectPolicy;

    /**
     * 带参构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes Resid
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        // The wrapped context has to exist before the superclass stores it, which is why the
        // static helper is called inside the super() argument list.
        super(wrapWithStyle(context, defStyleAttr),
                attrs,
                defStyleAttr,
                defStyleRes);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, resource.Styleable.CardPreference,
                defStyleAttr, defStyleRes);
        int cardType = typedArray.getInt(resource.Styleable.CardPreference_cardType, -1);
        // getDimensionPixelSize converts a dimension into whole pixels. When the attribute is
        // absent, the -1 default comes back unchanged.
        int cardPaddingById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardPadding, -1);
        int cardMarginById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardMargin, -1);
        // Recycling hands the array back for reuse, so it must follow the last read and come
        // before the policy is built.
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
    public HnCardDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing 0 as defStyleRes means no default style resource, so only the theme attribute
        // and the XML supply values.
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 带初始化样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, resource.Attr.hnCardDialogPreferenceStyle);
    }

    private static Context wrapWithStyle(Context context,
                                         int defStyleAttr) {
        return ThemeWrapper.wrapContext(context,
                defStyleAttr,
                resource.Style.cardDialogPreference);
    }
}
