/*
 * Preference group with a card-styled context that keeps track of which children form its visible
 * top and bottom ends. refreshPreferences copies the current ends into the previous fields, then
 * rescans through CardEffectPolicy, so both the old and the new ends stay readable. The shorter
 * constructors chain to the four-argument one. Unlike the other card preferences, this one
 * defaults cardType to 1.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import theme.ThemeWrapper;

/**
 * 卡片样式的Preference分组控件
 *
 */
public class HnCardPreferenceCategory extends PreferenceCategory {
    private com.hihonor.uikit.hwrecyclerview.card.preference.CardEffectPolicy effectPolicy;

    /**
     * Current first and last visible children. Both are null until refreshPreferences has run at
     * least once.
     */
    public Preference firstSelected;
    public Preference lastSelected;
    /**
     * Ends captured just before the latest refresh, so they can be compared with the current pair.
     */
    public Preference previousFirst;
    public Preference previousLast;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * category must be created on a thread that has a Looper. Field initializers like this run
     * after super() returns and before the rest of the constructor body.
     */
    public Handler handler = new Handler();
    /**
     * Runs refreshPreferences on whichever thread the Handler's Looper belongs to once the
     * runnable is posted there.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPreferences();
        }
    };

    /**
     *
     *带参构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes Resid
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(wrapWithStyle(context, defStyleAttr),
                attrs,
                defStyleAttr,
                defStyleRes);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, resource.Styleable.CardPreference,
                defStyleAttr, defStyleRes);
        // Here the fallback is 1, where every other card preference uses -1, so a category without
        // a cardType attribute still gets the value 1.
        int cardType = typedArray.getInt(resource.Styleable.CardPreference_cardType, 1);
        int cardPaddingById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardPadding, -1);
        int cardMarginById = typedArray.getDimensionPixelSize(resource.Styleable.CardPreference_cardMargin, -1);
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
     *带默认样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     * @param defStyleAttr defStyleAttr
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     *
     *带默认样式的构造方法
     *
     * @param context Context
     * @param attrs DefinedAttr
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, resource.Attr.hnCardPreferenceCategoryStyle);
    }

    private static Context wrapWithStyle(Context context,
                                         int defStyleAttr) {
        return ThemeWrapper.wrapContext(context,
                defStyleAttr,
                resource.Style.cardPreferenceCategory);
    }

    // 保存上一次的首尾项，再重新查找当前的首尾项
    private void refreshPreferences() {

        // The copies must be taken before the scans below overwrite the current fields; reversing
        // the order would make previous and current identical.
        previousFirst = firstSelected;
        previousLast = lastSelected;


        // Both are null when the group is empty or no child is visible; with one passing child
        // both point to it.
        firstSelected = effectPolicy.findFirstSelected(this);
        // The two scans are independent: for children A hidden, B, C, D hidden, first becomes B
        // and last becomes C.
        lastSelected = effectPolicy.findLastSelected(this);

    }
}
