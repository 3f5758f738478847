// Stand-in for the Honor UI kit's scrollbar binder (called as d_2.c): binds a scroll view to a
// HwScrollbarView so the bar redraws as the view scrolls. The plain scroll view's own bar is
// hidden while the kit bar shows.
package com.hihonor.uikit.hwscrollbarview.widget;

import android.widget.ScrollView;

public final class d_2 {
    private d_2() {
    }

    public static boolean c(ScrollView scrollView, HwScrollbarView scrollbarView, boolean isScrollbarOnly) {
        if (scrollView == null || scrollbarView == null) {
            return false;
        }
        scrollView.setVerticalScrollBarEnabled(false);
        scrollbarView.bind(scrollView);
        scrollView.setOnScrollChangeListener((view, x, y, oldX, oldY) -> scrollbarView.invalidate());
        return true;
    }
}
