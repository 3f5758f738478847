/*
 * A LinearLayout list item that, after inflation, finds a header child and an inner container by
 * id and exposes the container to callers. As a selection-bounds listener, it pushes the top of a
 * selection rectangle below the header while the header is visible.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AlphaIndexerRecyclerItemView extends LinearLayout implements HwRecyclerView.SelectionBoundsListener {
    private View headerView;

    private LinearLayout innerViewContainer;

    public AlphaIndexerRecyclerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaIndexerRecyclerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

    }

    @Override
    public void adjustListItemSelectionBounds(Rect rect) {
        // Only the top edge moves, so a 48 px header turns a rect with top 0 into top 48. A null
        // rect, a missing header, or a hidden or gone header leaves the rect unchanged.
        if (rect != null && headerView != null && headerView.getVisibility() == View.VISIBLE) {
            rect.top += headerView.getHeight();
        }

    }

    public LinearLayout getInnerViewContainer() {
        return innerViewContainer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups run only here, so until inflation finishes both fields are null and
        // getInnerViewContainer returns null.
        headerView = findViewById(com.hihonor.uikit.hwrecyclerview.R.id.linear_item_view_header);
        innerViewContainer = (LinearLayout) findViewById(
                com.hihonor.uikit.hwrecyclerview.R.id.linear_header_inner_view_container);
    }
}
