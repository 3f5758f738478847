package com.hihonor.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HwLinearLayoutManager extends LinearLayoutManager {

    @Override
    public void W0(RecyclerView.u_2 recycler, RecyclerView.y_2 state) {
        super.W0(recycler, state);
        // When J() returns 0, no notification is sent.
        if (J() == 0) {
            return;
        }
        notifyLayoutChanged();
    }

    @Override
    public int x1(int dx, RecyclerView.u_2 recycler, RecyclerView.y_2 state) {
        // The result of super.x1 is returned unchanged, after notifying.
        int dx0 = super.x1(dx, recycler, state);
        notifyLayoutChanged();
        return dx0;
    }

    private void notifyLayoutChanged() {
    }

    protected HwLinearLayoutManager() {
        super(null);
    }
}
