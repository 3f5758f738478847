// Stand-in for the Honor UI kit's phone HwRecyclerView: the base kit list, a plain RecyclerView.
package com.hihonor.uikit.phone.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwRecyclerView extends com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView {
    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
