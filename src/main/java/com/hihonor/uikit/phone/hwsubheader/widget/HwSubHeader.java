package com.hihonor.uikit.phone.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;

import subheader.SubHeaderBase;

/**
 * Phone-package subheader; all behavior is inherited from SubHeaderBase.
 */
public class HwSubHeader extends SubHeaderBase {
    /**
     * Constructor for component.
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public HwSubHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
