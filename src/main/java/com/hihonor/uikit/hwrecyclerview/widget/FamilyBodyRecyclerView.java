/*
 * A HwRecyclerView that keeps its parent's behaviour: setRecyclerView accepts a host and ignores
 * it, and touch dispatch hands every event straight to the parent.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FamilyBodyRecyclerView extends HwRecyclerView {

    public FamilyBodyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Intentionally empty in this view.
    public void setRecyclerView(RecyclerViewHost recyclerViewHost) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
        }

        return super.dispatchTouchEvent(event);
    }
}
