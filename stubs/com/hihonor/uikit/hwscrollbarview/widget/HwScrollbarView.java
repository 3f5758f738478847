// Stand-in for the Honor UI kit's HwScrollbarView: a View that draws a rounded thumb showing how
// far the scroll view bound to it (see d_2) is scrolled.
package com.hihonor.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class HwScrollbarView extends View {
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScrollView scrollView;

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(0x33000000);
    }

    void bind(ScrollView view) {
        this.scrollView = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scrollView == null || scrollView.getChildCount() == 0) {
            return;
        }
        int content = scrollView.getChildAt(0).getHeight();
        int visible = scrollView.getHeight();
        if (content <= visible || visible == 0) {
            return;
        }
        float thumb = getHeight() * (float) visible / content;
        float top = (getHeight() - thumb) * scrollView.getScrollY() / (float) (content - visible);
        canvas.drawRoundRect(0, top, getWidth(), top + thumb, getWidth() / 2f, getWidth() / 2f, thumbPaint);
    }
}
