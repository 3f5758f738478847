/*
 * A LinearLayout that clips its content to a rectangle with separately rounded corners, then
 * paints an HnShadow after the clip is removed. Callers set the corner radii and a target width
 * and height. onMeasure puts the stored size into the measure specs and keeps the measured result,
 * which draw uses for the clip rectangle. onSizeChanged keeps the shadow sized to the view.
 */
package com.hihonor.moduleBusiness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HnShadow;

import colorids.ColorIds;
import res.DimenRes;

public class CustomCornerShadowLinearLayout extends LinearLayout {

    /**
     * Both start at 0 and are set through setHeight/setWidth before measuring; onMeasure then
     * overwrites them with the measured size.
     */
    private int height;
    private int width;
    private float leftBottomRadius;
    private float leftTopRadius;
    private float rightBottomRadius;
    private float rightTopRadius;
    private HnShadow shadow;

    public CustomCornerShadowLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomCornerShadowLinearLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setupShadow(attributeSet, i, 0);
    }

    private void setupShadow(AttributeSet attributeSet, int i, int i2) {
        this.shadow = new HnShadow(this, attributeSet, i, i2, true);
        this.shadow.setShadowBaseType(0);
        this.shadow.setShadowLevel(2);
        this.shadow.setCornerRadius(getResources().getDimension(DimenRes.cornerRadius));
        this.shadow.setShadowColor(getResources().getColor(ColorIds.shadowColor, null));
        this.shadow.setShadowElevation(getResources().getDimension(DimenRes.shadowElevation));
        // Outline clipping is turned off; draw applies the rounding by hand, to the content only.
        setClipToOutline(false);
    }

    /**
     * @param canvas 画布
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        // The radii array holds x/y pairs in Path order: top-left, top-right, bottom-right,
        // bottom-left.
        path.addRoundRect(new RectF(0.0f, 0.0f, (float) this.width, (float) this.height),
                new float[]{
                        this.leftTopRadius, this.leftTopRadius, this.rightTopRadius, this.rightTopRadius,
                        this.rightBottomRadius, this.rightBottomRadius, this.leftBottomRadius, this.leftBottomRadius
                }, Path.Direction.CCW);
        canvas.clipPath(path);
        super.draw(canvas);
        // Restoring before the shadow draws leaves the shadow outside the rounded clip.
        canvas.restore();
        this.shadow.onDraw(canvas);
    }

    /**
     * @param i  指定约束范围宽度
     * @param i1 指定约束范围高度
     */
    @Override
    protected void onMeasure(int i, int i1) {
        // The stored size replaces the parent's size while the parent's mode is kept. With width
        // 300 and an AT_MOST spec, the child measures against AT_MOST 300; under UNSPECIFIED the
        // size is ignored.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(this.width, View.MeasureSpec.getMode(i)),
                View.MeasureSpec.makeMeasureSpec(this.height, View.MeasureSpec.getMode(i1)));
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        setMeasuredDimension(this.width, this.height);
    }

    /**
     * @param w    当前宽度
     * @param h    当前高度
     * @param oldw 旧宽度
     * @param oldh 旧高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shadow is resized only when the size really changes.
        if (w != oldw || h != oldh) {
            this.shadow.onApplyViewSize(w, h);
        }
    }

    public void setHeight(int i) {
        this.height = i;
    }

    /**
     * Each corner setter clears the other corner on the same horizontal edge. For example,
     * setLeftTopCorner(16) followed by setRightTopCorner(8) leaves top-left at 0 and top-right at
     * 8.
     */
    public void setLeftBottomCorner(float f) {
        this.leftBottomRadius = f;
        this.rightBottomRadius = 0.0f;
    }

    public void setLeftTopCorner(float f) {
        this.leftTopRadius = f;
        this.rightTopRadius = 0.0f;
    }

    public void setRightBottomCorner(float f) {
        this.rightBottomRadius = f;
        this.leftBottomRadius = 0.0f;
    }

    public void setRightTopCorner(float f) {
        this.rightTopRadius = f;
        this.leftTopRadius = 0.0f;
    }

    public void setWidth(int i) {
        this.width = i;
    }
}
