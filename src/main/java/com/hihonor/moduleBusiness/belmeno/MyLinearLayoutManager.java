/*
 * LinearLayoutManager for HnBelmeNoActivity's device list. Both constructors forward unchanged,
 * and only the child-layout pass is overridden, logging under the activity's tag.
 */
package com.hihonor.moduleBusiness.belmeno;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.belmeno.DorviRoLogger;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Attribute-set constructor, the form used when a layout manager is named in layout XML.
     */
    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Index errors raised while laying out children are logged instead of crashing
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException unused) {
            DorviRoLogger.error("HnBelmeNoActivity", "index out of bounds in recyclerview");
        }
    }
}
