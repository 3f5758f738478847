// Stand-in for the Honor UI kit's base HwImageView: a plain android.widget.ImageView that makes
// its helper through createHelper(), which the phone variant overrides.
package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import imageview.ImageViewHelper;

public class HwImageView extends ImageView {
    private final ImageViewHelper helper;

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.helper = createHelper();
    }

    protected ImageViewHelper createHelper() {
        return new ImageViewHelper(getContext());
    }
}
