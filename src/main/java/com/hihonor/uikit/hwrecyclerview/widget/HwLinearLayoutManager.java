/*
 * A LinearLayoutManager that calls its notifyLayoutChanged hook after each layout pass that places
 * children and after each horizontal scroll.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HwLinearLayoutManager extends LinearLayoutManager {

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // An empty layout pass returns before the hook, so the hook runs only when at least one
        // child was laid out.
        if (getChildCount() == 0) {
            return;
        }
        notifyLayoutChanged();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int dx0 = super.scrollHorizontallyBy(dx, recycler, state);
        notifyLayoutChanged();
        return dx0;
    }

    private void notifyLayoutChanged() {
    }

    protected HwLinearLayoutManager() {
        super(null);
    }
}
