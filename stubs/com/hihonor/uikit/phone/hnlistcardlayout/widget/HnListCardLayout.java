// Stand-in for the Honor UI kit's HnListCardLayout: a LinearLayout drawn as a white rounded card.
package com.hihonor.uikit.phone.hnlistcardlayout.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HnListCardLayout extends LinearLayout {
    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable card = new GradientDrawable();
        card.setColor(0xFFFFFFFF);
        card.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
        setBackground(card);
    }
}
