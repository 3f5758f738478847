// Stand-in for the Honor UI kit's base HwRecyclerView: a plain androidx RecyclerView, with the
// kit's hook for items that adjust their own selection bounds.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An item view that narrows the bounds its selection highlight covers.
     */
    public interface SelectionBoundsListener {
        void adjustListItemSelectionBounds(Rect rect);
    }
}
