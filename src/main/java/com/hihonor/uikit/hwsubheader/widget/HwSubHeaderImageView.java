/*
 * Gives a subheader image view a rounded, attribute-configured background and a custom hover
 * pointer icon. The constructor builds the background from a config whose corner radius is forced
 * to 8dp, then adds the default hover effect. On hover, a custom icon is returned only when no
 * icon was set explicitly and the view is clickable and enabled.
 */
package com.hihonor.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;

import androidx.appcompat.widget.AppCompatImageView;

import ui.effects.HoverEffects;
import ui.effects.AnimatedGradientFactory;

import ui.background.FakeWindowController;

public class HwSubHeaderImageView extends AppCompatImageView {

    /**
     * Kept so the pointer-icon lookup can read density and hover colours after construction.
     */
    private Context mContext;

    public HwSubHeaderImageView(Context context, AttributeSet attributeSet) {
        // Passes 0 as defStyleAttr, so no theme default style applies.
        this(context, attributeSet, 0);
    }

    public HwSubHeaderImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        setEnabled(true);
        // The radius is set on this config before the drawable is built from it, so it overrides
        // any radius from the attributes.
        FakeWindowController gradientDrawableConfig = AnimatedGradientFactory.resolveConfigFromAttributes(context, attributeSet, defStyleAttr);
        // 8dp corner radius
        gradientDrawableConfig.setCornerRadius(context.getResources().getDisplayMetrics().density * 8.0f);
        setBackground(AnimatedGradientFactory.createDrawableFromConfig(context, gradientDrawableConfig));
        HoverEffects.applyDefaultHoverEffect(this);
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // An explicit icon or a non-interactive view falls back to normal platform resolution.
        if (getPointerIcon() != null || !isClickable() || !isEnabled()) {
            return super.onResolvePointerIcon(event, pointerIndex);
        }
        // Both radii are truncated to pixels: density 2.75 gives 22.
        return HoverEffects.getVendorAnimationIcon(this, (int) (this.mContext.getResources().getDisplayMetrics().density * 8.0f), (int) (this.mContext.getResources().getDisplayMetrics().density * 8.0f), HoverEffects.getHoverColor(this.mContext), HoverEffects.getTouchFeedbackColor(this.mContext));
    }
}
