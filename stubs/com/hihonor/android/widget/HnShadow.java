// Stand-in for the Honor framework's HnShadow: gives its view a plain Android elevation shadow with
// a rounded outline of the set corner radius, in the set shadow colour.
package com.hihonor.android.widget;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

public class HnShadow {
    private final View view;
    private float cornerRadius;
    private int shadowBaseType;
    private int shadowLevel;

    public HnShadow(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean enabled) {
        this.view = view;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), cornerRadius);
            }
        });
    }

    public void setShadowBaseType(int type) {
        this.shadowBaseType = type;
    }

    public void setShadowLevel(int level) {
        this.shadowLevel = level;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        view.invalidateOutline();
    }

    public void setShadowColor(int color) {
        view.setOutlineAmbientShadowColor(color);
        view.setOutlineSpotShadowColor(color);
    }

    public void setShadowElevation(float elevation) {
        view.setElevation(elevation);
    }

    public void onApplyViewSize(int width, int height) {
        view.invalidateOutline();
    }

    public void onDraw(Canvas canvas) {
        // The elevation shadow is drawn by the view's render node, outside its own canvas.
    }
}
