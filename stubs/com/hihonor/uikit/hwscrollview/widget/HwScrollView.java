// Stand-in for the Honor UI kit's HwScrollView: a plain android.widget.ScrollView.
package com.hihonor.uikit.hwscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HwScrollView extends ScrollView {
    public HwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
