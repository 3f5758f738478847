/*
 * Subclass that keeps the parent constructor and overrides createHelper to supply an
 * ImageViewHelper built from this view's context.
 */
package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

import imageview.ImageViewHelper;

public class HwImageView extends com.hihonor.uikit.hwimageview.widget.HwImageView {
    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageViewHelper createHelper() {
        return new ImageViewHelper(getContext());
    }
}
